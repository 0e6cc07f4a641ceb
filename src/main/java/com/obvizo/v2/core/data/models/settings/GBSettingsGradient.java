package com.obvizo.v2.core.data.models.settings;

import com.obvizo.v2.data.Settings;

import org.json.JSONObject;

/** A settings gradient from startcolor to endcolor, used where enabled is set. */
public class GBSettingsGradient {

	private final JSONObject mGradient;

	/**
	 * gradient must not be null. Settings.getObject gives an empty object rather than null.
	 */
	public GBSettingsGradient(JSONObject gradient) {
		mGradient = gradient;
	}

	/**
	 * A missing enabled key reads false.
	 */
	public boolean isEnabled() {
		return mGradient.optBoolean("enabled");
	}

	public int getStartColor() {
		return Settings.parseColor(mGradient.optString("startcolor"));
	}

	public int getEndColor() {
		return Settings.parseColor(mGradient.optString("endcolor"));
	}
}
