/*
 * Routes links that use the app's own scheme back into the app through a single shared instance.
 */
package com.obvizo.v2.core.data.links;

import android.content.Intent;
import android.net.Uri;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;

public class GBLinksManager {

	private static final GBLinksManager sInstance = new GBLinksManager();

	public static GBLinksManager instance() {
		return sInstance;
	}

	/** Opens the app's own links in SplashscreenActivity; answers false for any other link. */
	public boolean processInternalLink(String url, GBLinkContextBundle context) {
		if (url == null || !url.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME)) {
			return false;
		}
		context.context.startActivity(new Intent(context.context, SplashscreenActivity.class).setData(Uri.parse(url)));
		return true;
	}
}
