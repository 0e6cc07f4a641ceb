/*
 * Builds a tall navigation bar for one section from NavbarSettings. inflateViews binds the child
 * views of the navbar_big layout, and must run before initNavbarUI, which dereferences them.
 * initNavbarUI fills the title as text or image, an optional baseline and action button, the
 * background image and the bottom border. A text title takes priority: the image appears only when
 * the title setting is off and an image URL is set. The scroll, state, left-button and centering
 * hooks do nothing here.
 */
package com.obvizo.v2.core.common.navbar.templates;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.evchargengon.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class NavbarBig extends CommonNavbar {

	private static final String TAG = "NavbarBig";
	private GBTextView mBaseline;
	private GBButton mActionButton;
	private RelativeLayout container;
	/**
	 * Read per section in initNavbarUI; a value of 2 makes isNavbarTranslucent return true.
	 */
	public int mNavbarEffect = 0;

	public NavbarBig(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NavbarBig(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NavbarBig(Context context) {
		super(context);
	}

	@Override
	protected void inflateViews() {

		// Most fields assigned here belong to CommonNavbar; container is kept for getContainer and
		// the overlay color.
		mBackground = findViewById(R.id.template_navbar_banner);
		mTitle = findViewById(R.id.template_navbar_title);
		mTitleImage = findViewById(R.id.template_navbar_title_image);

		mButtonsLeftContainer = findViewById(R.id.template_navbar_buttons_left);
		mButtonsRightContainer = findViewById(R.id.template_navbar_buttons_right);
		container = findViewById(R.id.containerNavBar);
		mCircleBandArrow = findViewById(R.id.template_navbar_arrow);

		mBaseline = findViewById(R.id.template_navbar_baseline);
		mActionButton = findViewById(R.id.template_navbar_action_button);
	}

	@Override
	protected void initNavbarUI(String sectionId, int subsectionIndex) {

		// Kept for the click listener and initBottomBorder, which run after this method.
		mSectionId = sectionId;

		backgroundColor = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(sectionId);
		gradientBackground = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolorgradient(sectionId);
		mNavbarEffect = NavbarSettings.getGbsettingsSectionsNavbarEffect(sectionId);


		// Sets title style.
		mTitle.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarTitlefont(sectionId));
		// Drops the font's extra top and bottom padding so the title sits tight in the bar.
		mTitle.setIncludeFontPadding(false);

		GBSettingsGradient titleFontGradient = NavbarSettings.getGbsettingsSectionsNavbarTitlefontColorgradient(sectionId);
		// The gradient is applied only when enabled; otherwise the font's own color stays.
		if (titleFontGradient.isEnabled()) {
			mTitle.setGBSettingsGradient(titleFontGradient);
		}


		// Sets title
		//// Title image
		String titleImageUrl = NavbarSettings.getGbsettingsSectionsNavbarTitleimageImageUrl(sectionId);

		////selected imageUrl can be empty or null if image is not set in theme
		if (NavbarSettings.getGbsettingsSectionsNavbarShowTitle(mSectionId)) {
			titleImageMode = false;
			mTitle.setVisibility(View.VISIBLE);
			mTitleImage.setVisibility(View.GONE);

			String selectedTitle;
			SettingsConstants.CategoryTemplate categoryTemplate = Settings.getGbsettingsSectionsCategoriesTemplate(sectionId);


			// The subsection title is used only when the template is neither circleband nor
			// dropdown, subsections are enabled, there are more than one, and an index is given.
			// For example, count 3 and index 1 give subsection 1's title, while count 1 falls back
			// to the navbar title.
			if (categoryTemplate != SettingsConstants.CategoryTemplate.CIRCLEBAND &&
			    categoryTemplate != SettingsConstants.CategoryTemplate.DROPDOWN &&
			    Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) &&
			    Settings.getGbsettingsSectionsSubsectionsCount(sectionId) > 1 &&
			    subsectionIndex != -1) {
				selectedTitle = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, subsectionIndex);
			} else {
				selectedTitle = NavbarSettings.getGbsettingsSectionsNavbarTitle(sectionId);
			}

			// An invalid title leaves whatever text the view already had.
			if (Utils.isStringValid(selectedTitle)) {
				// text mode
				mTitle.setText(selectedTitle);
			}
		}
		else if (titleImageUrl != null && !"".equals(titleImageUrl)) {
			//image mode
			titleImageMode = true;
			// When neither the text branch nor the image branch applies, both visibilities stay as
			// they were.
			mTitle.setVisibility(View.GONE);
			mTitleImage.setVisibility(View.VISIBLE);

			Drawable navbarImageDrawable = DataManager.instance().getSettingsDrawable(titleImageUrl);
			mTitleImage.setImageDrawable(navbarImageDrawable);
		}

		// Baseline
		String baseline = NavbarSettings.getGbsettingsSectionsNavbarBaseline(mSectionId);
		// The baseline is shown only when its text is valid, otherwise it is removed from layout.
		if (Utils.isStringValid(baseline)) {
			mBaseline.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarBaselineFont(mSectionId));
			mBaseline.setText(baseline);
			mBaseline.setVisibility(View.VISIBLE);
		}
		else {
			mBaseline.setVisibility(View.GONE);
		}

		// Navbar action button
		String actionButtonLabel = NavbarSettings.getGbsettingsSectionsNavbarActionbuttonTitle(mSectionId);
		if (Utils.isStringValid(actionButtonLabel)) {
			mActionButton.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarActionbuttonTitlefont(mSectionId));
			mActionButton.setText(actionButtonLabel);

			mActionButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The URL is read at click time, not when the listener is set. Internal
					// handling is tried first, and the custom browser is the fallback, which needs
					// the view's context to be an Activity.
					String actionButtonUrl = NavbarSettings.getGbsettingsSectionsNavbarActionbuttonUrl(mSectionId);

					//try to process link via internal mechanism first
					GBLinkContextBundle context = GBLinkContextBundle.createSectionContext(getContext(), actionButtonUrl, mSectionId);
					if (!GBLinksManager.instance().processInternalLink(actionButtonUrl, context)) {
						IntentUtils.startCustomBrowser((Activity)NavbarBig.this.getContext(), actionButtonUrl, mSectionId);
					}

				}
			});

			// The button's text color is taken from its title font setting.
			mActionButton.styleButton(NavbarSettings.getGbsettingsSectionsNavbarActionbuttonBackgroundcolor(mSectionId), null, NavbarSettings.getGbsettingsSectionsNavbarActionbuttonTitlefont(mSectionId).getColor());
			mActionButton.setVisibility(View.VISIBLE);
		}
		else {
			mActionButton.setVisibility(View.GONE);
		}

		// Sets style
		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navbarHeight));


		GBLog.i(TAG, "isImage");
		// Sets background image
		String backgroundImage = NavbarSettings.getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(sectionId);
		GBLog.i(TAG, "backgroundImage " + backgroundImage);
		// The background is built from the section's effect image URL, with backgroundColor passed
		// as the fallback.
		mBackground.setImageDrawable(DataManager.getDefaultDrawableRecized(backgroundImage, backgroundColor, 0, 40, 640, 88));

		// initialize border
		initBottomBorder();

		// Setup logo click listener
		mTitle.setOnClickListener(onLogoClickListener);
		// The same listener is set on both title views, so the logo responds in either mode.
		mTitleImage.setOnClickListener(onLogoClickListener);
	}

	private void initBottomBorder() {

		// The cast requires the border's parent to be a RelativeLayout; height and color come from
		// section settings.
		mBottomBorder = findViewById(R.id.bottom_border);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mBottomBorder.getLayoutParams();
		lp.height = NavbarSettings.getGbsettingsSectionsNavbarBorderheight(mSectionId);
		mBottomBorder.setLayoutParams(lp);
		mBottomBorder.setBackgroundColor(NavbarSettings.getGbsettingsSectionsNavbarBorderColor(mSectionId));
	}

	public View getContainer() {
		return container;
	}

	@Override
	public boolean isNavbarTranslucent() {
		// Translucent when the base class says so or when the section's navbar effect is 2.
		return super.isNavbarTranslucent() || mNavbarEffect == 2;
	}

	@Override
	public void setBackgroundOverlayColor(int color) {
		// The overlay goes on the inner container rather than on this view.
		container.setBackgroundColor(color);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.navbar_big;
	}

	@Override
	protected int getTemplate() {
		return 2;
	}

	@Override
	public void refreshNavbarState(int state) {

	}

	@Override
	public void notifyScrollChanged(int l, int scroll, int ct) {

	}

	@Override
	public void notifyLeftButtonShown() {
	}

	@Override
	protected void centerTitle() {
	}
}
