package com.obvizo.v2.core.common.music.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.obvizo.v2.core.data.content.DataManager;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Keeps the album art that notifications show, loading each image off the main thread. */
public class AlbumArtCache {

	private static final AlbumArtCache sInstance = new AlbumArtCache();

	/**
	 * Holds at most 20 bitmaps, counted by entry rather than by bytes.
	 */
	private final LruCache<String, Bitmap> mCache = new LruCache<>(20);
	/**
	 * One thread, so loads run one at a time in request order.
	 */
	private final Executor mLoader = Executors.newSingleThreadExecutor();

	public static AlbumArtCache getInstance() {
		return sInstance;
	}

	/** The image for url, or null while it is being loaded. */
	public Bitmap getBigImage(String url) {
		Bitmap bitmap = mCache.get(url);
		if (bitmap == null) {
			mLoader.execute(() -> {
				// A url requested twice before it loads is decoded once, because the later task
				// finds the cached image.
				Bitmap loaded = mCache.get(url) == null ? DataManager.instance().getSettingsBitmap(url) : null;
				// Images that fail to load are not cached, so each later call tries again.
				if (loaded != null) {
					mCache.put(url, loaded);
				}
			});
		}
		return bitmap;
	}
}
