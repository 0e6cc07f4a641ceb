package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

public class GBTextView extends TextView {

	public GBTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGBSettingsFont(GBSettingsFont font) {
		font.applyTo(this);
	}

	/** Paints the text from the gradient's start colour at its top to the end colour at its bottom. */
	public void setGBSettingsGradient(GBSettingsGradient gradient) {
		// The gradient spans one line height from y=0. CLAMP repeats the end colour below, so
		// lines after the first are in the end colour.
		getPaint().setShader(new LinearGradient(0, 0, 0, getLineHeight(), gradient.getStartColor(), gradient.getEndColor(), Shader.TileMode.CLAMP));
		// Changing the paint's shader does not redraw by itself.
		invalidate();
	}
}
