/*
 * Parses settings.json once into a static JSON tree; load must run before any getter is called.
 * Every lookup starts from gbsettings.sections.<sectionId> and walks its path through get, and the
 * typed getters turn a missing or mistyped value into null, 0, false, an empty object or
 * transparent.
 */
package com.obvizo.v2.data;

import android.content.Context;
import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** The settings, read once at start from assets/settings.json; each getter spells its path. */
public class Settings {

	private static JSONObject sSettings;

	public static void load(Context context) {
		// Any failure while reading or parsing is wrapped in IllegalStateException, which stops
		// the app from starting.
		try (InputStream in = context.getAssets().open("settings.json")) {
			sSettings = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException("settings.json can't be read", e);
		}
	}

	public static JSONObject getGbsettingsSections() {
		return sSettings.optJSONObject("gbsettings").optJSONObject("sections");
	}

	/** The value at gbsettings.sections.sectionId.path..., or null where there is none. */
	public static Object get(String sectionId, String... path) {
		// With no path the section object itself is returned, which getGbsettingsSectionsItems
		// relies on through getObject.
		Object value = getGbsettingsSections().opt(sectionId);
		for (String key : path) {
			// Once a step hits a non-object the value is null and stays null; for example
			// get("home", "navbar", "title", "x") ends null because "title" holds a string.
			value = value instanceof JSONObject ? ((JSONObject)value).opt(key) : null;
		}
		return value;
	}

	public static String getString(String sectionId, String... path) {
		Object value = get(sectionId, path);
		return value instanceof String ? (String)value : null;
	}

	public static int getInt(String sectionId, String... path) {
		Object value = get(sectionId, path);
		// 4.7 becomes 4, and the string "4" becomes 0 because it is not a Number.
		return value instanceof Number ? ((Number)value).intValue() : 0;
	}

	public static boolean getBoolean(String sectionId, String... path) {
		return Boolean.TRUE.equals(get(sectionId, path));
	}

	public static JSONObject getObject(String sectionId, String... path) {
		Object value = get(sectionId, path);
		// A fresh empty object lets callers chain opt calls without checking for null.
		return value instanceof JSONObject ? (JSONObject)value : new JSONObject();
	}

	/** A "#AARRGGBB" colour; transparent where none is set. */
	public static int parseColor(String color) {
		// Color.parseColor throws IllegalArgumentException for text it cannot read; with
		// "#80FFFFFF" the alpha is 0x80, so the colour is translucent.
		return color == null || color.isEmpty() ? Color.TRANSPARENT : Color.parseColor(color);
	}

	public static int getColor(String sectionId, String... path) {
		return parseColor(getString(sectionId, path));
	}

	public static SettingsConstants.CategoryTemplate getGbsettingsSectionsCategoriesTemplate(String sectionId) {
		String template = getString(sectionId, "categories", "template");
		// valueOf matches names exactly and is case-sensitive, and it throws for a name outside
		// the enum.
		return template == null ? null : SettingsConstants.CategoryTemplate.valueOf(template);
	}

	public static boolean getGbsettingsSectionsSubsectionsEnabled(String sectionId) {
		return getBoolean(sectionId, "subsections", "enabled");
	}

	public static int getGbsettingsSectionsSubsectionsCount(String sectionId) {
		JSONArray items = getObject(sectionId, "subsections").optJSONArray("items");
		// A section without subsections, or without an items array, counts 0.
		return items == null ? 0 : items.length();
	}

	public static String getGbsettingsSectionsSubsectionsTitle(String sectionId, int index) {
		// The index must be below the count; optString gives "" when an item has no title.
		return getObject(sectionId, "subsections").optJSONArray("items").optJSONObject(index).optString("title");
	}

	public static boolean getGbsettingsSectionsDisablenotificationplayer(String sectionId) {
		return getBoolean(sectionId, "disablenotificationplayer");
	}

	public static boolean getGbsettingsSectionsLivenobufferwhenstopped(String sectionId) {
		return getBoolean(sectionId, "livenobufferwhenstopped");
	}

	public static SettingsConstants.ModuleType getGbsettingsSectionsType(String sectionId) {
		String type = getString(sectionId, "type");
		return type == null ? null : SettingsConstants.ModuleType.valueOf(type);
	}

	/** The section's playlist: items with id, title, subtitle, url and thumbnail. */
	public static JSONArray getGbsettingsSectionsItems(String sectionId) {
		JSONArray items = getObject(sectionId).optJSONArray("items");
		// An empty array means callers such as MusicService can always call length().
		return items == null ? new JSONArray() : items;
	}
}
