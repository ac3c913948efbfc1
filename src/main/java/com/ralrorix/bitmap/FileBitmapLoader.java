/*
 * Loads bitmaps from file paths on external storage and wraps them as density-scaled drawables.
 * Bitmaps are cached by path in a static map; with no cache hit and storage not mounted,
 * loadBitmap returns null. loadDrawable uses its own once-read density with the same scaling as
 * the asset loader.
 */
package com.ralrorix.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public final class FileBitmapLoader {
	private static Map cache = new HashMap();
	private static int density;

	public static Bitmap loadBitmap(String pathName) {
		InputStream is = null;
		Bitmap bitmap = null;
		if (cache.containsKey(pathName)) {
			// A cached bitmap is returned even if storage has since been unmounted or the file
			// deleted.
			bitmap = (Bitmap) cache.get(pathName);
		} else if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			try {
				is = new FileInputStream(pathName);
				File file = new File(pathName);
				if (!file.exists()) {
					return bitmap;
				}
				bitmap = BitmapFactory.decodeStream(is);
				cache.put(pathName, bitmap);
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

	public static Drawable loadDrawable(Context context, String file) {
		Bitmap bitmap = loadBitmap(file);
		// This density is independent of AssetBitmapLoader's; e.g. 320 dpi gives a target of 320 ×
		// 320 / 240 = 426.
		if (density == 0) {
			DisplayMetrics metrics = new DisplayMetrics();
			((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getMetrics(metrics);
			density = metrics.densityDpi;
		}
		BitmapDrawable d = new BitmapDrawable(bitmap);
		d.setTargetDensity((int) (density * ((float) density / DisplayMetrics.DENSITY_HIGH)));
		return d;
	}
}
