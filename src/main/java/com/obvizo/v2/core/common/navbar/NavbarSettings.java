/*
 * Reads a section's navbar settings by handing the section id and a fixed path under "navbar" to
 * the typed getters in Settings. A missing value comes back as null for text, 0 for numbers, false
 * for flags and transparent for colours. Fonts and gradients wrap an empty JSON object when their
 * path is absent, so callers can build and query them without null checks. Nothing is cached: each
 * call walks the settings tree again.
 */
package com.obvizo.v2.core.common.navbar;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;

/** A section's navbar settings, at gbsettings.sections.ID.navbar. */
public class NavbarSettings {

	public static int getGbsettingsSectionsNavbarBackgroundcolor(String sectionId) {
		// The colour string is parsed on each call; when it is absent the result is transparent.
		return Settings.getColor(sectionId, "navbar", "backgroundcolor");
	}

	public static GBSettingsGradient getGbsettingsSectionsNavbarBackgroundcolorgradient(String sectionId) {
		// When the key is missing the gradient wraps an empty object, so isEnabled() answers
		// false.
		return new GBSettingsGradient(Settings.getObject(sectionId, "navbar", "backgroundcolorgradient"));
	}

	public static int getGbsettingsSectionsNavbarEffect(String sectionId) {
		// A number is truncated to int; a missing or non-numeric value gives 0.
		return Settings.getInt(sectionId, "navbar", "effect");
	}

	public static GBSettingsFont getGbsettingsSectionsNavbarTitlefont(String sectionId) {
		return new GBSettingsFont(Settings.getObject(sectionId, "navbar", "titlefont"));
	}

	public static GBSettingsGradient getGbsettingsSectionsNavbarTitlefontColorgradient(String sectionId) {
		// The gradient object sits inside the title font object, one level deeper than the font
		// itself.
		return new GBSettingsGradient(Settings.getObject(sectionId, "navbar", "titlefont", "colorgradient"));
	}

	public static String getGbsettingsSectionsNavbarTitleimageImageUrl(String sectionId) {
		// Walks five keys; a non-object at any step yields null rather than an exception.
		return Settings.getString(sectionId, "navbar", "titleimage", "image", "url");
	}

	public static boolean getGbsettingsSectionsNavbarShowTitle(String sectionId) {
		// True only for a JSON boolean true; the string "true" gives false.
		return Settings.getBoolean(sectionId, "navbar", "show", "title");
	}

	public static String getGbsettingsSectionsNavbarTitle(String sectionId) {
		return Settings.getString(sectionId, "navbar", "title");
	}

	public static String getGbsettingsSectionsNavbarBaseline(String sectionId) {
		return Settings.getString(sectionId, "navbar", "baseline");
	}

	public static GBSettingsFont getGbsettingsSectionsNavbarBaselineFont(String sectionId) {
		return new GBSettingsFont(Settings.getObject(sectionId, "navbar", "baselinefont"));
	}

	public static String getGbsettingsSectionsNavbarActionbuttonTitle(String sectionId) {
		return Settings.getString(sectionId, "navbar", "actionbutton", "title");
	}

	public static GBSettingsFont getGbsettingsSectionsNavbarActionbuttonTitlefont(String sectionId) {
		return new GBSettingsFont(Settings.getObject(sectionId, "navbar", "actionbutton", "titlefont"));
	}

	public static String getGbsettingsSectionsNavbarActionbuttonUrl(String sectionId) {
		return Settings.getString(sectionId, "navbar", "actionbutton", "url");
	}

	public static int getGbsettingsSectionsNavbarActionbuttonBackgroundcolor(String sectionId) {
		return Settings.getColor(sectionId, "navbar", "actionbutton", "backgroundcolor");
	}

	public static String getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(String sectionId) {
		return Settings.getString(sectionId, "navbar", "effectbackgroundimage", "image", "url");
	}

	public static int getGbsettingsSectionsNavbarBorderheight(String sectionId) {
		// Returns 0 when the value is absent, so callers get no border.
		return Settings.getInt(sectionId, "navbar", "borderheight");
	}

	public static int getGbsettingsSectionsNavbarBorderColor(String sectionId) {
		return Settings.getColor(sectionId, "navbar", "border", "color");
	}
}
