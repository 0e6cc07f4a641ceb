/*
 * Carries the Context that link handling starts activities from; the private constructor leaves
 * createSectionContext as the only way to build one.
 */
package com.obvizo.v2.core.data.links;

import android.content.Context;

public class GBLinkContextBundle {

	public final Context context;

	private GBLinkContextBundle(Context context) {
		this.context = context;
	}

	public static GBLinkContextBundle createSectionContext(Context context, String url, String sectionId) {
		return new GBLinkContextBundle(context);
	}
}
