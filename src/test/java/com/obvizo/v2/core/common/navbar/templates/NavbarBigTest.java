/*
 * Builds NavbarBig views inside a SplashscreenActivity under Robolectric and checks how each
 * section's settings show up in the views: title or title image, baseline, action button, banner,
 * border, height and translucency. Each case calls navbar() to make a fresh view for a section id
 * and subsection index and looks up child views by id. The last test starts the activity with and
 * without a link to check which section it opens, and what a click on the title starts.
 */
package com.obvizo.v2.core.common.navbar.templates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.evchargengon.R;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavbarBigTest {

	/**
	 * Started without a link, so it shows the first section in the settings.
	 */
	private final Activity mActivity = Robolectric.buildActivity(SplashscreenActivity.class).setup().get();

	/**
	 * Each call builds a new view, so sections do not share state across cases.
	 */
	private NavbarBig navbar(String sectionId, int subsectionIndex) {
		NavbarBig navbar = new NavbarBig(mActivity);
		navbar.setSection(sectionId, subsectionIndex);
		return navbar;
	}

	private static TextView text(View navbar, int id) {
		return navbar.findViewById(id);
	}

	private static String title(View navbar) {
		return text(navbar, R.id.template_navbar_title).getText().toString();
	}

	/**
	 * Works only where the background is a plain colour drawable.
	 */
	private static int color(View view) {
		return ((ColorDrawable)view.getBackground()).getColor();
	}

	@Test
	public void title() {
		// Subsection 1 of home has the title "Tips" painted with a gradient shader.
		TextView title = text(navbar("home", 1), R.id.template_navbar_title);
		assertEquals("Tips", title.getText().toString());
		assertNotNull(title.getPaint().getShader());
		assertEquals("Playlist", title(navbar("music", 1)));
		NavbarBig radio = navbar("radio", -1);
		assertEquals(View.GONE, radio.findViewById(R.id.template_navbar_title).getVisibility());
		assertNotNull(((ImageView)radio.findViewById(R.id.template_navbar_title_image)).getDrawable());
		NavbarBig navbar = navbar("home", -1);
		// Calling setSection again on the same view replaces the title with the new section's.
		navbar.setSection("podcast", -1);
		assertEquals("Charging news", title(navbar));
	}

	@Test
	public void baseline() {
		TextView baseline = text(navbar("home", -1), R.id.template_navbar_baseline);
		assertEquals("Power up your drive", baseline.getText().toString());
		// The baseline colour comes from its font setting.
		assertEquals(0xFFC8E6C9, baseline.getCurrentTextColor());
		assertEquals(View.VISIBLE, baseline.getVisibility());
		assertEquals(View.GONE, navbar("radio", -1).findViewById(R.id.template_navbar_baseline).getVisibility());
	}

	@Test
	public void actionButtonOpensInternalLinksInTheAppAndOthersInTheBrowser() {
		TextView button = text(navbar("home", -1), R.id.template_navbar_action_button);
		assertEquals("Listen live", button.getText().toString());
		assertEquals(0xFF1B5E20, button.getCurrentTextColor());
		assertEquals(0xFFFFEB3B, color(button));
		// Home's link uses the app's scheme, so it opens in the app rather than a browser.
		button.performClick();
		Intent opened = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(SplashscreenActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("evchargengon://#!section=radio", opened.getDataString());
		// Radio's button has an ordinary web link, which goes out as an ACTION_VIEW intent.
		navbar("radio", -1).findViewById(R.id.template_navbar_action_button).performClick();
		opened = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://www.example.org/schedule", opened.getDataString());
		assertEquals(View.GONE, navbar("music", -1).findViewById(R.id.template_navbar_action_button).getVisibility());
	}

	@Test
	public void backgroundBorderAndHeight() {
		NavbarBig home = navbar("home", -1);
		BitmapDrawable banner = (BitmapDrawable)((ImageView)home.findViewById(R.id.template_navbar_banner)).getDrawable();
		// The banner image is scaled and cut to 640 by 88 pixels.
		assertEquals(640, banner.getBitmap().getWidth());
		assertEquals(88, banner.getBitmap().getHeight());
		View border = home.findViewById(R.id.bottom_border);
		assertEquals(4, border.getLayoutParams().height);
		assertEquals(0xFFFF5722, color(border));
		// 88dp at the test's default density of 1 gives 88 pixels.
		assertEquals(88, home.getLayoutParams().height);
		ImageView musicBanner = navbar("music", -1).findViewById(R.id.template_navbar_banner);
		// Music has no banner image, so the banner is its plain background colour.
		assertEquals(0xFF4A148C, ((ColorDrawable)musicBanner.getDrawable()).getColor());
	}

	@Test
	public void translucencyAndOverlay() {
		// Home and radio have background colours with alpha below 255; music's is opaque.
		assertTrue(navbar("home", -1).isNavbarTranslucent());
		assertTrue(navbar("radio", -1).isNavbarTranslucent());
		NavbarBig music = navbar("music", -1);
		assertFalse(music.isNavbarTranslucent());
		// The overlay colour is painted on the container's background.
		music.setBackgroundOverlayColor(Color.RED);
		assertEquals(Color.RED, color(music.getContainer()));
	}

	@Test
	public void startShowsTheLinkedSectionElseTheFirst() {
		Intent link = new Intent(mActivity, SplashscreenActivity.class).setData(Uri.parse("evchargengon://#!section=music&item=t1"));
		// A link naming section music opens that section, so its subsection-less title is
		// "Playlist".
		Activity linked = Robolectric.buildActivity(SplashscreenActivity.class, link).setup().get();
		assertEquals("Playlist", title(linked.findViewById(android.R.id.content)));
		TextView title = text(mActivity.findViewById(android.R.id.content), R.id.template_navbar_title);
		assertEquals("Charging news", title.getText().toString());
		// The click starts an activity with no link data, which SplashscreenActivity shows as the
		// first section.
		title.performClick();
		assertNull(shadowOf(mActivity).getNextStartedActivity().getData());
	}
}
