/*
 * Reads the section id from the fragment of the link that started the activity and shows a big
 * navbar for that section, falling back to the first section in the settings when there is no link
 * or it names none.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.obvizo.v2.core.common.navbar.templates.NavbarBig;
import com.obvizo.v2.data.Settings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The launcher, and the target of the app's own links: shows the navbar of the linked section. */
public class SplashscreenActivity extends Activity {

	private static final Pattern SECTION = Pattern.compile("section=([^&]+)");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri link = getIntent().getData();
		Matcher section = SECTION.matcher(link == null || link.getFragment() == null ? "" : link.getFragment());
		NavbarBig navbar = new NavbarBig(this);
		// -1 asks for no subsection.
		navbar.setSection(section.find() ? section.group(1) : Settings.getGbsettingsSections().keys().next(), -1);
		setContentView(navbar, navbar.getLayoutParams());
	}
}
