/*
 * Loads bitmaps from the app's assets and wraps them as density-scaled drawables. A static map
 * caches each decoded bitmap by asset name for the life of the process, and the display density is
 * looked up once and reused.
 */
package com.ralrorix.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public final class AssetBitmapLoader {
	private static Map cache = new HashMap();
	private static int density;

	public static Bitmap loadAssetBitmap(Context context, String filename) {
		InputStream is = null;
		Bitmap bitmap = null;
		// A read failure yields a blank 50x50 RGB_565 bitmap that is not cached, so later calls
		// try the asset again.
		if (cache.containsKey(filename)) {
			bitmap = (Bitmap) cache.get(filename);
		} else {
			try {
				is = context.getAssets().open(filename);
				bitmap = BitmapFactory.decodeStream(is);
				cache.put(filename, bitmap);
			} catch (IOException e) {
				bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.RGB_565);
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bitmap;
	}

	public static Drawable loadAssetDrawable(Context context, String file) {
		return toDrawable(context, loadAssetBitmap(context, file));
	}

	public static Drawable toDrawable(Context context, Bitmap bitmap) {
		// The density is read from the default display on first use only and kept in a static
		// field.
		if (density == 0) {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getMetrics(displaymetrics);
			density = displaymetrics.densityDpi;
		}
		BitmapDrawable d = new BitmapDrawable(bitmap);
		// The target density is dpi × dpi / 240; e.g. 320 dpi gives 426, 240 gives 240 and 160
		// gives 106.
		d.setTargetDensity((int) (density * ((float) density / DisplayMetrics.DENSITY_HIGH)));
		return d;
	}
}
