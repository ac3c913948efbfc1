package com.dalranix.mystict;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalranix.audio.SoundManager;
import com.dalranix.score.ScoreStore;
import com.dalranix.score.ThemeManager;
import com.dalranix.ui.VibrationHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app's screens as the host does: activities from their intents, the surface created
 * on a laid-out view, touches sent through the view. The game's statics are reset before each test,
 * as a fresh process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	private final List<View> surfaces = new ArrayList<View>();

	@Before
	public void freshProcess() {
		// The host knows every raw sound as a one-second clip.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ReflectionHelpers.setStaticField(SoundManager.class, "_instance", null);
		ReflectionHelpers.setStaticField(MainMenuActivity.class, "instance", null);
		GridMenuActivity.instance = null;
		ScoreStore.levelScores.clear();
		ScoreStore.timedHighScore = 0;
		ThemeManager.instance = new ThemeManager();
		VibrationHelper.enabled = true;
	}

	@After
	public void stopSurfaces() {
		for (View view : surfaces) {
			BitmapSurfaceShadow.holderOf(view).destroy();
		}
		idle();
	}

	static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Creates the view's surface as Android does once the view is laid out. */
	BitmapSurfaceShadow.Holder createSurface(View view) {
		idle();
		BitmapSurfaceShadow.Holder holder = BitmapSurfaceShadow.holderOf(view);
		holder.create(view);
		surfaces.add(view);
		return holder;
	}

	/** The music player that SoundManager holds now. */
	static MediaPlayer musicPlayer() {
		return ReflectionHelpers.getField(SoundManager.getInstance(), "musicPlayer");
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}
}
