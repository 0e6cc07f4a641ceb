package com.obvizo.v2.core.data.models.settings;

import android.widget.TextView;

import com.obvizo.v2.data.Settings;

import org.json.JSONObject;

/** A settings font: its colour and size in sp (0 keeps the view's own size). */
public class GBSettingsFont {

	private final int mColor;
	private final int mSize;

	public GBSettingsFont(JSONObject font) {
		// A missing colour gives transparent (0). An unparseable one throws
		// IllegalArgumentException.
		mColor = Settings.parseColor(font.optString("color"));
		// An absent size gives 0, which keeps the view's size.
		mSize = font.optInt("size");
	}

	public int getColor() {
		return mColor;
	}

	public void applyTo(TextView view) {
		view.setTextColor(mColor);
		if (mSize > 0) {
			view.setTextSize(mSize);
		}
	}
}
