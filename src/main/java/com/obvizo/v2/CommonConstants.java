package com.obvizo.v2;

/**
 * Shared values. GBLinksManager treats any URL that starts with this scheme as internal.
 */
public class CommonConstants {

	// The scheme of the app's own links, such as the notification's "#!section=ID&item=ID".
	public static final String DEEP_LINKING_CUSTOM_SCHEME = "evchargengon://";
}
