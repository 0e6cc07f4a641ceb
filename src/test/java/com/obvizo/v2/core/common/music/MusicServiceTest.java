/*
 * Runs MusicService under Robolectric and checks what its media notification shows and does. The
 * host does not carry session metadata to controllers or controller calls to the session, so
 * settle() reaches into the notification manager by reflection and does both hops by hand while it
 * drains the main looper. Each test plays a section by calling the session callback directly,
 * presses notification actions by their titles, and compares a joined summary of title, text and
 * action titles.
 */
package com.obvizo.v2.core.common.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.setField;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.obvizo.evchargengon.R;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.music.utils.AlbumArtCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

	/**
	 * A single controller per test, so destroy() acts on the same service that create() built.
	 */
	private final ServiceController<MusicService> mServiceController = Robolectric.buildService(MusicService.class);
	private MusicService mService;
	private Object mManager;

	@Before
	public void setUp() {
		// Every data source becomes a 60000 ms media with no preparation delay, so prepareAsync
		// completes on the next looper task.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		mService = mServiceController.create().get();
		// Reads the service's private notification manager, which later reflective reads and
		// writes target.
		mManager = getField(mService, "mNotificationManager");
	}

	/** Runs what is queued, doing the two hops of the media session that the host lacks: the session's metadata
	 * reaches the notification's controller, and its transport controls reach the session's callback. */
	private Notification settle() {
		// Swapped in on every settle so that even after the manager rebuilds its controller, each
		// transport call still lands in the service's callback.
		setField(mManager, "mTransportControls", mock(MediaControllerCompat.TransportControls.class, call -> {
			String name = call.getMethod().getName();
			// "skipToNext" becomes "onSkipToNext" and "pause" becomes "onPause"; any "send..."
			// call such as sendCustomAction maps to "onCustomAction".
			name = name.startsWith("send") ? "onCustomAction" : "on" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
			return MediaSessionCompat.Callback.class.getMethod(name, call.getMethod().getParameterTypes()).invoke(mService.mCallback, call.getArguments());
		}));
		// Syncs the metadata first, then after each task, so metadata published while a task runs
		// reaches the controller before the next task.
		for (hop(); !shadowOf(Looper.getMainLooper()).isIdle(); hop()) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// Gives null when nothing is posted under id 5.
		return shadowOf((NotificationManager)mService.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(5);
	}

	private void hop() {
		// Reads the metadata the session last received from the session's internal implementation
		// object.
		MediaMetadataCompat metadata = getField(getField(mService.mSession, "mImpl"), "mMetadata");
		ShadowMediaController shadow = shadowOf(controller());
		// The comparison is by identity, so the listener fires only when the session has published
		// a new metadata object.
		if (metadata != null && metadata.getMediaMetadata() != controller().getMetadata()) {
			shadow.setMetadata((MediaMetadata)metadata.getMediaMetadata());
			shadow.executeOnMetadataChanged((MediaMetadata)metadata.getMediaMetadata());
		}
	}

	private MediaController controller() {
		return (MediaController)((MediaControllerCompat)getField(mManager, "mController")).getMediaController();
	}

	private Notification play(String sectionId) {
		mService.mCallback.onPlayFromMediaId(sectionId, null);
		return settle();
	}

	/**
	 * Sends the pending intent of every action whose title matches, then settles.
	 */
	private Notification press(Notification notification, String label) throws Exception {
		for (Notification.Action action : notification.actions) {
			if (action.title.equals(label)) {
				action.actionIntent.send();
			}
		}
		return settle();
	}

	/**
	 * Joins title, text and action titles, e.g. "Open Road, The Chargers, Pause, Next".
	 */
	private static String shown(Notification notification) {
		String shown = notification.extras.getString(Notification.EXTRA_TITLE) + ", " + notification.extras.getString(Notification.EXTRA_TEXT);
		for (Notification.Action action : notification.actions) {
			shown += ", " + action.title;
		}
		return shown;
	}

	@Test
	public void playingPostsTheForegroundNotification() throws Exception {
		// The first item offers no Previous because its index is 0.
		Notification notification = play("music");
		assertEquals(notification, shadowOf(mService).getLastForegroundNotification());
		assertEquals("Open Road, The Chargers, Pause, Next", shown(notification));
		assertTrue(notification.extras.getBoolean(Notification.EXTRA_SHOW_CHRONOMETER));
		// The first call only queues the load and returns null, so the loop polls until the
		// background thread has cached the image.
		while (AlbumArtCache.getInstance().getBigImage("images/art.png") == null) {
			Thread.sleep(10);
		}
		// After each press the large icon is read again; the first and second items show art of
		// different widths.
		assertEquals(40, press(notification, "Pause").getLargeIcon().getBitmap().getWidth());
		assertEquals(48, press(notification, "Next").getLargeIcon().getBitmap().getWidth());
		notification = play("radio");
		assertEquals("EV Radio, On air, Pause", shown(notification));
		// In the radio section the first action, titled Pause, draws a stop icon, and no
		// chronometer is shown.
		assertEquals(R.drawable.ic_stop_white_24dp, notification.actions[0].getIcon().getResId());
		assertFalse(notification.extras.getBoolean(Notification.EXTRA_SHOW_CHRONOMETER));
	}

	@Test
	public void disabledSectionPostsNoNotification() {
		// The podcast section posts nothing even though its player is playing.
		assertNull(play("podcast"));
		assertTrue(mService.mPlayer.isPlaying());
	}

	@Test
	public void buttonsActOnTheService() throws Exception {
		// Next moves to the second item, which adds Previous; Pause and Play then toggle both the
		// label and the player.
		Notification notification = press(play("music"), "Next");
		assertEquals("Full Battery, The Chargers, Previous, Pause, Next", shown(notification));
		notification = press(notification, "Pause");
		assertEquals("Full Battery, The Chargers, Previous, Play, Next", shown(notification));
		assertFalse(mService.mPlayer.isPlaying());
		notification = press(notification, "Play");
		assertEquals("Full Battery, The Chargers, Previous, Pause, Next", shown(notification));
		assertTrue(mService.mPlayer.isPlaying());
		assertEquals("Open Road, The Chargers, Pause, Next", shown(press(notification, "Previous")));
	}

	@Test
	public void stopLeavesTheForegroundAndKeepsTheNotification() throws Exception {
		// Pausing the talk section ends the foreground state but keeps the notification posted.
		Notification notification = press(play("talk"), "Pause");
		assertTrue(shadowOf(mService).isForegroundStopped());
		assertNotNull(notification);
		assertFalse(mService.mPlayer.isPlaying());
		assertEquals("Full Battery, The Chargers, Previous, Pause, Next", shown(press(play("music"), "Next")));
		press(play("radio"), "Pause");
		// mPlayer becomes null only through releasePlayer without a new play after it, which here
		// is the reset custom action.
		assertNull(mService.mPlayer);
	}

	@Test
	public void destroyedSessionIsReplacedByTheCurrentOne() {
		play("music");
		MediaController controller = controller();
		// Replacing the session field and firing session-destroyed on the old controller checks
		// that the manager picks up the service's current token.
		mService.mSession = new MediaSessionCompat(mService, "replacement");
		shadowOf(controller).executeOnSessionDestroyed();
		settle();
		assertSame(mService.getSessionToken(), getField(mManager, "mSessionToken"));
	}

	@Test
	public void endOfTheServiceRemovesTheNotification() {
		play("music");
		// After destroy nothing is posted under id 5, and the service's foreground notification is
		// marked for removal.
		mServiceController.destroy();
		assertNull(settle());
		assertTrue(shadowOf(mService).getNotificationShouldRemoved());
	}

	@Test
	public void contentOpensTheItemInTheApp() {
		// The content intent opens SplashscreenActivity on a link naming both the section and the
		// item id.
		Intent intent = shadowOf(play("music").contentIntent).getSavedIntent();
		assertEquals(SplashscreenActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("evchargengon://#!section=music&item=t1", intent.getDataString());
	}
}
