/*
 * Tells whether a string has any non-whitespace character; null counts as having none.
 */
package com.obvizo.v2.core.common.utils;

public class Utils {

	public static boolean isStringValid(String value) {
		return value != null && !value.trim().isEmpty();
	}
}
