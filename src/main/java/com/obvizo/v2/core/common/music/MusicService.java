/*
 * Plays one section's playlist at a time through a media session that outside controls drive with
 * play, pause, stop, skip and a reset action. Each item is read from the settings by section id
 * and index. Playing an item publishes its metadata and starts preparing a fresh player, and the
 * notification starts only once that player is prepared. Every state change goes through setState,
 * which works out from the current index which skips the session may offer. mSectionId and mIndex
 * are shared by the callback, play and setState, so play must set the index before any state is
 * published.
 */
package com.obvizo.v2.core.common.music;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationManagerCompat;

import com.obvizo.v2.data.Settings;

import org.json.JSONObject;

import java.io.IOException;

/** Plays a section's playlist from the settings through a media session, with its media notification. */
public class MusicService extends Service {

	/**
	 * Package-visible so the tests can read the session and the player.
	 */
	MediaSessionCompat mSession;
	MediaPlayer mPlayer;
	private MusicNotificationManager mNotificationManager;
	private String mSectionId;
	private int mIndex;
	private int mState = PlaybackStateCompat.STATE_NONE;

	/**
	 * Every control that reaches the session runs through these callbacks.
	 */
	final MediaSessionCompat.Callback mCallback = new MediaSessionCompat.Callback() {
		@Override
		public void onPlayFromMediaId(String sectionId, Bundle extras) {
			// A new section starts at its first item; the same section replays the current item
			// from the start.
			if (!sectionId.equals(mSectionId)) {
				mSectionId = sectionId;
				mIndex = 0;
			}
			play(mIndex);
		}

		@Override
		public void onPause() {
			if (mState == PlaybackStateCompat.STATE_PLAYING) {
				mPlayer.pause();
				setState(PlaybackStateCompat.STATE_PAUSED);
			}
		}

		@Override
		public void onStop() {
			// Only a started or paused player is stopped, but the state becomes STOPPED either
			// way.
			if (mState == PlaybackStateCompat.STATE_PLAYING || mState == PlaybackStateCompat.STATE_PAUSED) {
				mPlayer.stop();
			}
			setState(PlaybackStateCompat.STATE_STOPPED);
		}

		@Override
		public void onCustomAction(String action, Bundle extras) {
			// A stop that keeps no buffer: the player is released.
			if ("ACTION_RESET".equals(action)) {
				releasePlayer();
				setState(PlaybackStateCompat.STATE_STOPPED);
			}
		}

		@Override
		public void onSkipToNext() {
			// With 3 items and index 2, 3 < 3 fails, so there is no skip past the last item.
			if (mIndex + 1 < Settings.getGbsettingsSectionsItems(mSectionId).length()) {
				play(mIndex + 1);
			}
		}

		@Override
		public void onSkipToPrevious() {
			if (mIndex > 0) {
				play(mIndex - 1);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// The channel has to exist before the notification manager posts on it.
		NotificationManagerCompat.from(this).createNotificationChannel(
				new NotificationChannelCompat.Builder("media_channel", NotificationManagerCompat.IMPORTANCE_LOW).setName("Music").build());
		mSession = new MediaSessionCompat(this, "MusicService");
		mSession.setCallback(mCallback);
		try {
			// The checked RemoteException is rethrown unchecked, so a failed setup makes creating
			// the service fail.
			mNotificationManager = new MusicNotificationManager(this);
		} catch (RemoteException e) {
			throw new IllegalStateException(e);
		}
	}

	public MediaSessionCompat.Token getSessionToken() {
		return mSession.getSessionToken();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// The notification is taken down before the session it belongs to is released.
		mNotificationManager.stopNotification();
		mSession.release();
		releasePlayer();
		super.onDestroy();
	}

	private void play(int index) {
		// optJSONObject gives null past the end of the array, so an out-of-range index changes
		// nothing at all.
		JSONObject item = Settings.getGbsettingsSectionsItems(mSectionId).optJSONObject(index);
		if (item == null) {
			return;
		}
		mIndex = index;
		// Any earlier player is released before the new one is made, so only one exists at a time.
		releasePlayer();
		mSession.setActive(true);
		mSession.setMetadata(new MediaMetadataCompat.Builder()
				.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mSectionId)
				.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, item.optString("title"))
				.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, item.optString("subtitle"))
				.putString("__SECTION_ID__", mSectionId)
				.putString("__PLAYLIST_ID__", mSectionId)
				.putString("__UNFORMATTED_ID__", item.optString("id"))
				.putString("__LARGE_THUMBNAIL__", item.optString("thumbnail"))
				.build());
		mPlayer = new MediaPlayer();
		// Playback and the notification start only after asynchronous preparation finishes.
		mPlayer.setOnPreparedListener(player -> {
			player.start();
			setState(PlaybackStateCompat.STATE_PLAYING);
			mNotificationManager.startNotification(mSectionId, mSectionId);
		});
		try {
			mPlayer.setDataSource(item.optString("url"));
			mPlayer.prepareAsync();
			// BUFFERING is published first; the prepared listener replaces it with PLAYING.
			setState(PlaybackStateCompat.STATE_BUFFERING);
		} catch (IOException e) {
			// An IOException from setDataSource only marks the state as ERROR; the new player
			// stays assigned.
			setState(PlaybackStateCompat.STATE_ERROR);
		}
	}

	private void releasePlayer() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	/** Sets the session's state, allowing skips only where the playlist has such an item. */
	private void setState(int state) {
		mState = state;
		// For index 0 of a 3-item playlist the actions are play-from-id, pause, stop and next,
		// with no previous.
		long actions = PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_STOP
				| (mIndex > 0 ? PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS : 0)
				| (mIndex + 1 < Settings.getGbsettingsSectionsItems(mSectionId).length() ? PlaybackStateCompat.ACTION_SKIP_TO_NEXT : 0);
		// The position is read from the player only while playing or paused; every other state
		// reports 0.
		long position = state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_PAUSED ? mPlayer.getCurrentPosition() : 0;
		mSession.setPlaybackState(new PlaybackStateCompat.Builder().setActions(actions).setState(state, position, 1f).build());
	}
}
