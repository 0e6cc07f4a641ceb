/*
 * Enum names that Settings matches exactly, through valueOf, against section strings.
 */
package com.obvizo.v2.data;

public class SettingsConstants {

	public enum CategoryTemplate { LIST, CIRCLEBAND, DROPDOWN }

	public enum ModuleType { ARTICLES, MUSIC, LIVE }
}
