/*
 * Keeps a foreground media notification in step with the service's media session and turns taps on
 * its buttons back into transport commands. The constructor resolves a controller for the session
 * token and builds one broadcast PendingIntent per button. startNotification reads the current
 * metadata and playback state, builds the notification, registers the controller callback and this
 * receiver, and puts the service in the foreground. After that, the callback reposts the
 * notification on each metadata change and on each playback change except stopped or none, while
 * onReceive maps button broadcasts to transport controls. createNotification also refreshes the
 * section, playlist and live-stream fields that startNotification and onReceive read.
 */
package com.obvizo.v2.core.common.music;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.RemoteException;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.obvizo.evchargengon.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.music.utils.AlbumArtCache;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class MusicNotificationManager extends BroadcastReceiver {

	/**
	 * Passed to setColor as the notification's accent color.
	 */
	private static final int NOTIFICATION_COLOR = Color.DKGRAY;

	/**
	 * Shared by startForeground, notify and cancel, so every rebuild replaces the same
	 * notification.
	 */
	private static final int NOTIFICATION_ID = 5;


	/**
	 * Last token seen; updateSessionToken compares against it to decide whether the controller
	 * must be rebuilt.
	 */
	private MediaSessionCompat.Token mSessionToken;
	private MediaControllerCompat mController;
	private MediaControllerCompat.TransportControls mTransportControls;

	/**
	 * Snapshots read by createNotification; if either is null, no notification is built.
	 */
	private PlaybackStateCompat mPlaybackState;
	private MediaMetadataCompat mMetadata;

	private NotificationManagerCompat mNotificationManager;

	/**
	 * Each intent targets this package with its own action, and startNotification registers a
	 * matching filter.
	 */
	private final PendingIntent mPauseIntent;
	private final PendingIntent mPlayIntent;
	private final PendingIntent mStopIntent;
	private final PendingIntent mPreviousIntent;
	private final PendingIntent mNextIntent;

	/**
	 * True between a successful startNotification and a stop; it gates callback registration in
	 * updateSessionToken and the ongoing/when handling in setNotificationPlaybackState.
	 */
	private boolean mStarted;
	/**
	 * Set from metadata by createNotification; startNotification compares against it to rebuild
	 * when the playlist changes.
	 */
	private String mPlaylistId;
	private String mSectionId;
	/**
	 * True when the section type is LIVE; the play button then stops instead of pausing, and no
	 * chronometer is used.
	 */
	private boolean mIsLiveStream;

	private MusicService mMusicService;

	/**
	 * mSessionToken starts null, so a controller is created here only if the service already
	 * returns a non-null token.
	 */
	public MusicNotificationManager(MusicService service) throws RemoteException {

		mMusicService = service;
		updateSessionToken();

		mNotificationManager = NotificationManagerCompat.from(service);

		String pkg = mMusicService.getPackageName();
		// All five intents share request code 100 but differ in action, so Android keeps them as
		// separate PendingIntents; FLAG_CANCEL_CURRENT replaces any left from an earlier instance.
		mPauseIntent = PendingIntent.getBroadcast(mMusicService, 100, new Intent("com.obvizo.evchargengon.pause").setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
		mPlayIntent = PendingIntent.getBroadcast(mMusicService, 100, new Intent("com.obvizo.evchargengon.play").setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
		mStopIntent = PendingIntent.getBroadcast(mMusicService, 100, new Intent("com.obvizo.evchargengon.stop").setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
		mPreviousIntent = PendingIntent.getBroadcast(mMusicService, 100, new Intent("com.obvizo.evchargengon.prev").setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
		mNextIntent = PendingIntent.getBroadcast(mMusicService, 100, new Intent("com.obvizo.evchargengon.next").setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);

		// Clears notifications that an earlier run left behind.
		mNotificationManager.cancelAll();
	}

	/**
	 * Does nothing when the section disables the notification player; otherwise it rebuilds only
	 * when not yet started or when playlistId differs from the value stored by the last build.
	 * playlistId must be non-null because equals is called on it.
	 */
	public void startNotification(String sectionId, String playlistId) {

		if (!Settings.getGbsettingsSectionsDisablenotificationplayer(sectionId)) {

			if (!mStarted || !playlistId.equals(mPlaylistId)) {
				// The callback is not registered yet, so the snapshots are pulled directly from
				// the controller.
				mMetadata = mController.getMetadata();
				mPlaybackState = mController.getPlaybackState();

				// A null result means metadata or state was missing; nothing is registered and
				// mStarted stays false, so a later call tries again.
				Notification notification = createNotification();
				if (notification != null) {
					mController.registerCallback(mCb);

					IntentFilter filter = new IntentFilter();
					filter.addAction("com.obvizo.evchargengon.next");
					// Only stop or pause is registered, chosen from the mIsLiveStream value that
					// createNotification has just set, so the filter matches the button shown
					// while playing.
					filter.addAction(mIsLiveStream ? "com.obvizo.evchargengon.stop" : "com.obvizo.evchargengon.pause");
					filter.addAction("com.obvizo.evchargengon.play");
					filter.addAction("com.obvizo.evchargengon.prev");

					mMusicService.registerReceiver(this, filter);

					mMusicService.startForeground(NOTIFICATION_ID, notification);
					mStarted = true;
				}
			}
		}
	}

	/**
	 * Does nothing unless started. It removes the notification through both stopForeground(true)
	 * and cancel, then unregisters the receiver. An IllegalArgumentException from an unregistered
	 * receiver is swallowed.
	 */
	public void stopNotification() {
		if (mStarted) {
			mStarted = false;
			mController.unregisterCallback(mCb);
			mMusicService.stopForeground(true);
			try {
				mNotificationManager.cancel(NOTIFICATION_ID);
				mMusicService.unregisterReceiver(this);
			} catch (IllegalArgumentException ex) {
				// thrown when the receiver was not registered
			}
		}
	}

	/**
	 * Changes only the flag; nothing is registered or unregistered.
	 */
	public void setStarted(boolean started) {
		mStarted = started;
	}

	// Broadcast message handler
	@Override
	public void onReceive(Context context, Intent intent) {
		// A null action is ignored, and unknown actions match no case and have no effect.
		final String action = intent.getAction();
		if (action == null) {
			return;
		}
		switch (action) {
			case "com.obvizo.evchargengon.pause":
				mTransportControls.pause();
				break;

			case "com.obvizo.evchargengon.play":
				// Asks the session to play the current metadata's media id rather than calling
				// play(); mMetadata is set once a notification has been built.
				mTransportControls.playFromMediaId(mMetadata.getDescription().getMediaId(), null);
				break;

			case "com.obvizo.evchargengon.stop":
				// mSectionId comes from the last createNotification; the section setting chooses
				// between the custom ACTION_RESET and a plain stop.
				if (Settings.getGbsettingsSectionsLivenobufferwhenstopped(mSectionId)) {
					mTransportControls.sendCustomAction("ACTION_RESET", null);
				} else {
					mTransportControls.stop();
				}
				break;

			case "com.obvizo.evchargengon.next":
				mTransportControls.skipToNext();
				break;

			case "com.obvizo.evchargengon.prev":
				mTransportControls.skipToPrevious();
				break;
		}
	}

	/**
	 * Rebuilds the controller only when the token changes: null to non-null, or non-null to a
	 * different or null token. The old callback is dropped first, and the new controller gets the
	 * callback only while started.
	 */
	private void updateSessionToken() throws RemoteException {

		MediaSessionCompat.Token freshToken = mMusicService.getSessionToken();

		if ((mSessionToken == null && freshToken != null) || (mSessionToken != null && !mSessionToken.equals(freshToken))) {
			if (mController != null) {
				mController.unregisterCallback(mCb);
			}
			mSessionToken = freshToken;
			if (mSessionToken != null) {
				mController = new MediaControllerCompat(mMusicService, mSessionToken);
				mTransportControls = mController.getTransportControls();
				if (mStarted) {
					mController.registerCallback(mCb);
				}
			}
		}
	}

	// creates a notification intent that opens the activity
	private PendingIntent createContentIntent(MediaDescriptionCompat description) {

		Intent intent = new Intent(mMusicService, SplashscreenActivity.class);
		// SINGLE_TOP delivers the intent to an existing top instance of the activity instead of
		// stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setData(Uri.parse(createInternalLink(description)));
		return PendingIntent.getActivity(mMusicService, 100, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}

	/**
	 * Builds a deep link from the description's media id and the metadata's unformatted item id,
	 * and returns an empty string unless both are non-empty. For example, media id "s1" and item
	 * "42" give DEEP_LINKING_CUSTOM_SCHEME followed by "#!section=s1&item=42".
	 */
	private String createInternalLink(MediaDescriptionCompat description) {

		String sectionId = description.getMediaId();
		String itemId = mMetadata.getString("__UNFORMATTED_ID__");

		if (!TextUtils.isEmpty(sectionId) && !TextUtils.isEmpty(itemId)) {
			return String.format(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "#!section=%s&item=%s", sectionId, itemId);
		} else {
			return "";
		}
	}

	/**
	 * Registered only while started; it keeps the snapshots current and reposts the notification.
	 */
	private final MediaControllerCompat.Callback mCb = new MediaControllerCompat.Callback() {
		@Override
		public void onPlaybackStateChanged(PlaybackStateCompat state) {
			// The new state is stored before branching, so the stopped state is also kept for
			// later builds.
			mPlaybackState = state;
			// Stopped or none ends the foreground state and drops the callback and receiver, but
			// keeps the notification, so the user can still dismiss it.
			if (state.getState() == PlaybackStateCompat.STATE_STOPPED ||
			    state.getState() == PlaybackStateCompat.STATE_NONE) {
				mStarted = false;
				mController.unregisterCallback(mCb);
				mMusicService.unregisterReceiver(MusicNotificationManager.this);
				mMusicService.stopForeground(false);
			} else {
				Notification notification = createNotification();
				if (notification != null) {
					mNotificationManager.notify(NOTIFICATION_ID, notification);
				}
			}
		}

		@Override
		public void onMetadataChanged(MediaMetadataCompat metadata) {
			mMetadata = metadata;
			Notification notification = createNotification();
			if (notification != null) {
				mNotificationManager.notify(NOTIFICATION_ID, notification);
			}
		}

		@Override
		public void onSessionDestroyed() {
			// Re-resolves the token after the session goes away; a RemoteException is ignored and
			// leaves the old controller in place.
			super.onSessionDestroyed();
			try {
				updateSessionToken();
			} catch (RemoteException ex) {
			}
		}
	};

	/**
	 * Media-button broadcast carrying a key-down event with KEYCODE_UNKNOWN; used as the
	 * MediaStyle cancel-button intent.
	 */
	private PendingIntent createActionIntent() {

		Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		intent.setPackage(mMusicService.getPackageName());

		intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_UNKNOWN));

		return PendingIntent.getBroadcast(mMusicService, 0, intent, 0);
	}

	/**
	 * Returns null without both snapshots. Otherwise it refreshes the section, playlist and live
	 * fields, then adds up to three actions in the order previous, play/pause, next.
	 */
	private Notification createNotification() {

		if (mMetadata == null || mPlaybackState == null) {
			return null;
		}

		mSectionId = mMetadata.getString("__SECTION_ID__");
		mPlaylistId = mMetadata.getString("__PLAYLIST_ID__");
		// String.valueOf turns a null section id into the text "null" instead of passing null.
		mIsLiveStream = Settings.getGbsettingsSectionsType(String.valueOf(mSectionId)) == SettingsConstants.ModuleType.LIVE;


		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mMusicService, "media_channel");
		int playPauseButtonPosition = 0;

		MediaDescriptionCompat description = mMetadata.getDescription();

		// Art is the cached large thumbnail, or the audiotrack placeholder when the cache misses;
		// with no URL, the app icon is used.
		Bitmap bitmap = null;
		String urlLarge = mMetadata.getString("__LARGE_THUMBNAIL__");
		if (urlLarge != null && !urlLarge.isEmpty()) {
			bitmap = AlbumArtCache.getInstance().getBigImage(urlLarge);
			if (bitmap == null) {
				// use a placeholder art when the remote art is not available
				bitmap = BitmapFactory.decodeResource(mMusicService.getResources(), R.drawable.ic_audiotrack_white_24dp);
			}
		} else {
			bitmap = BitmapFactory.decodeResource(mMusicService.getResources(), R.drawable.icon);
		}

		// If skip to previous action is enabled
		if ((mPlaybackState.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) != 0) {
			notificationBuilder.addAction(R.drawable.ic_skip_previous_white_24dp, mMusicService.getString(R.string.label_previous), mPreviousIntent);
			// Play/pause sits at index 0 without a previous button and at index 1 after it. For
			// example, with previous and next both allowed, the buttons are [prev, play/pause,
			// next] and the compact view shows index 1.
			playPauseButtonPosition = 1;
		}

		addPlayPauseAction(notificationBuilder);

		// If skip to next action is enabled
		if ((mPlaybackState.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_NEXT) != 0) {
			notificationBuilder.addAction(R.drawable.ic_skip_next_white_24dp, mMusicService.getString(R.string.label_next), mNextIntent);
		}

		notificationBuilder.setColorized(true);

		notificationBuilder
				.setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
						.setShowActionsInCompactView(playPauseButtonPosition)
						.setMediaSession(mSessionToken)
						.setShowCancelButton(true)
						.setCancelButtonIntent(createActionIntent()))
				.setColor(NOTIFICATION_COLOR)
				.setSmallIcon(R.drawable.ic_audiotrack_white_24dp)
				.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
				.setContentIntent(createContentIntent(description))
				.setContentTitle(description.getTitle())
				.setContentText(description.getSubtitle())
				.setLargeIcon(bitmap);

		if (!mIsLiveStream) {
			notificationBuilder.setUsesChronometer(true);
		}

		// On the first build from startNotification, mStarted is still false, so this only calls
		// stopForeground(false) and leaves when/ongoing unset; rebuilds from the callback set
		// them.
		setNotificationPlaybackState(notificationBuilder);
		return notificationBuilder.build();
	}

	/**
	 * While playing, the button shows the pause label with the pause icon and intent, or the stop
	 * icon and intent for live streams; in any other state it shows play.
	 */
	private void addPlayPauseAction(NotificationCompat.Builder builder) {
		String label;
		int icon;
		PendingIntent intent;
		if (mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
			label = mMusicService.getString(R.string.label_pause);
			icon = mIsLiveStream ? R.drawable.ic_stop_white_24dp : R.drawable.ic_pause_white_24dp;
			intent = mIsLiveStream ? mStopIntent : mPauseIntent;
		} else {
			label = mMusicService.getString(R.string.label_play);
			icon = R.drawable.ic_play_arrow_white_24dp;
			intent = mPlayIntent;
		}
		builder.addAction(new NotificationCompat.Action(icon, label,
				intent));
	}

	/**
	 * When playing with a known position, when is set to now minus the position so the chronometer
	 * shows elapsed time; for example, a position of 30000 ms displays 0:30. In any other state,
	 * when and the chronometer are cleared, and the notification stays ongoing only while playing.
	 */
	private void setNotificationPlaybackState(NotificationCompat.Builder builder) {
		if (mPlaybackState == null || !mStarted) {
			mMusicService.stopForeground(false);
			return;
		}
		if (mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING
		    && mPlaybackState.getPosition() >= 0) {
			builder
					.setWhen(System.currentTimeMillis() - mPlaybackState.getPosition())
					.setShowWhen(true);
			if (!mIsLiveStream) {
				builder.setUsesChronometer(true);
			}
		} else {
			builder
					.setWhen(0)
					.setShowWhen(false)
					.setUsesChronometer(false);
		}
		// Make sure that the notification can be dismissed by the user when we are not playing:
		builder.setOngoing(mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING);
	}
}
