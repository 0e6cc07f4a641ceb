/*
 * Opens a URL with an implicit ACTION_VIEW intent, started from the given activity.
 */
package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class IntentUtils {

	public static void startCustomBrowser(Activity activity, String url, String sectionId) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
