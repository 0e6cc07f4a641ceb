package com.obvizo.v2.core.common.navbar.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

/**
 * The base of the navbar templates. Subclasses give the layout, find its views and fill them from
 * a section's settings.
 */
public abstract class CommonNavbar extends FrameLayout {

	protected ImageView mBackground;
	protected GBTextView mTitle;
	protected ImageView mTitleImage;
	protected LinearLayout mButtonsLeftContainer;
	protected LinearLayout mButtonsRightContainer;
	protected ImageView mCircleBandArrow;
	protected View mBottomBorder;
	protected String mSectionId;
	protected int backgroundColor;
	protected GBSettingsGradient gradientBackground;
	protected boolean titleImageMode;
	protected int navbarHeight;
	// The logo opens the app's first section, which SplashscreenActivity shows when no link names one.
	protected OnClickListener onLogoClickListener = v -> getContext().startActivity(new Intent(getContext(), SplashscreenActivity.class));

	public CommonNavbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CommonNavbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CommonNavbar(Context context) {
		super(context);
		init();
	}

	/**
	 * Called from every constructor. At density 2.0 the height is 176 px.
	 */
	private void init() {
		// 88dp, the height of the banner that the templates draw.
		navbarHeight = Math.round(88 * getResources().getDisplayMetrics().density);
		// This runs inside the superclass constructor, before subclass field initialisers.
		// getLayoutID and inflateViews see those fields unset.
		inflate(getContext(), getLayoutID(), this);
		inflateViews();
	}

	/** Shows the navbar of the section, with the subsection at subsectionIndex (-1 for none). */
	public void setSection(String sectionId, int subsectionIndex) {
		initNavbarUI(sectionId, subsectionIndex);
	}

	/** The content shows through a navbar whose background colour is not opaque. */
	public boolean isNavbarTranslucent() {
		// "#80FFFFFF" is translucent and "#FF4A148C" is not. An unset colour (0) counts as
		// translucent.
		return Color.alpha(backgroundColor) < 255;
	}

	protected abstract void inflateViews();

	protected abstract void initNavbarUI(String sectionId, int subsectionIndex);

	public abstract void setBackgroundOverlayColor(int color);

	protected abstract int getLayoutID();

	protected abstract int getTemplate();

	public abstract void refreshNavbarState(int state);

	public abstract void notifyScrollChanged(int l, int scroll, int ct);

	public abstract void notifyLeftButtonShown();

	protected abstract void centerTitle();
}
