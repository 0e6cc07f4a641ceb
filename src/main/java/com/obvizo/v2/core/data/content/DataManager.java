package com.obvizo.v2.core.data.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/** Gives the settings' images, which the app ships under assets. */
public class DataManager {

	/**
	 * Null until init runs from GBApplication.
	 */
	private static DataManager sInstance;
	private final Context mContext;

	private DataManager(Context context) {
		mContext = context;
	}

	public static void init(Context context) {
		// The application context, so the singleton holds no activity.
		sInstance = new DataManager(context.getApplicationContext());
	}

	public static DataManager instance() {
		return sInstance;
	}

	/** The image at url, or null where the app ships none. */
	public Bitmap getSettingsBitmap(String url) {
		// url is a path under assets, such as "images/art.png".
		try (InputStream in = mContext.getAssets().open(url)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}

	public Drawable getSettingsDrawable(String url) {
		Bitmap bitmap = getSettingsBitmap(url);
		return bitmap == null ? null : new BitmapDrawable(mContext.getResources(), bitmap);
	}

	/** The image at url sized to (left + width) x (top + height) and cut at left, top; else the plain colour. */
	public static Drawable getDefaultDrawableRecized(String url, int color, int left, int top, int width, int height) {
		// With no url or no image, the colour fills the whole area.
		Bitmap bitmap = url == null ? null : sInstance.getSettingsBitmap(url);
		if (bitmap == null) {
			return new ColorDrawable(color);
		}
		// For left 10, top 0, width 640 and height 88, the image scales to 650 x 88, then x 10 to
		// 649 is kept.
		Bitmap sized = Bitmap.createScaledBitmap(bitmap, left + width, top + height, true);
		return new BitmapDrawable(sInstance.mContext.getResources(), Bitmap.createBitmap(sized, left, top, width, height));
	}
}
