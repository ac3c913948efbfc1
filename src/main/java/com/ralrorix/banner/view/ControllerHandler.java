package com.ralrorix.banner.view;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralrorix.banner.download.ImageTask;
import com.ralrorix.bitmap.FileBitmapLoader;

/**
 * Puts a finished download into the page on the UI thread. The task's tag is the slot: -1 the
 * icon, 0..n-1 a screenshot.
 */
final class ControllerHandler extends Handler {
	final BannerController controller;

	ControllerHandler(BannerController controller) {
		super(Looper.getMainLooper());
		this.controller = controller;
	}

	@Override
	public void handleMessage(Message msg) {
		ImageTask task = (ImageTask) msg.obj;
		int tag = ((Integer) task.getTag()).intValue();
		Drawable drawable = FileBitmapLoader.loadDrawable(controller.activity, task.path);
		if (tag == -1) {
			controller.layout.setIcon(drawable);
		} else {
			controller.layout.setCapture(tag, drawable);
		}
	}
}
