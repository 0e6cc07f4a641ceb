package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

/**
 * A Button styled from settings fonts and colours.
 */
public class GBButton extends Button {

	public GBButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGBSettingsFont(GBSettingsFont font) {
		// The colour always applies. The size applies only when the font sets one above 0.
		font.applyTo(this);
	}

	/** Sets the background (the plain colour where background is null) and the text colour. */
	public void styleButton(int color, Drawable background, int textColor) {
		// A null background falls back to a plain ColorDrawable of color.
		setBackground(background != null ? background : new ColorDrawable(color));
		setTextColor(textColor);
	}
}
