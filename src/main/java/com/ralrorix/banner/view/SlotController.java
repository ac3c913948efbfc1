package com.ralrorix.banner.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.ralrorix.banner.AdEvent;
import com.ralrorix.banner.AdList;
import com.ralrorix.banner.AdRequester;

import java.util.ArrayList;

/**
 * The banner a host puts in its layout. It starts rotating once it is attached to a window and
 * AdList holds an ad, whichever comes last; a click opens the ad showing.
 */
public class SlotController extends BannerView implements AdEvent, View.OnClickListener {
	boolean loaded;
	boolean attached;

	public SlotController(Context context) {
		super(context);
		handler = new Handler(Looper.getMainLooper());
		adView = new IconAdView(context);
		imageView = new ImageView(context);
		imageView.setVisibility(View.GONE);
		addView(adView);
		addView(imageView);
		Animation fade = new AlphaAnimation(0f, 1f);
		fade.setDuration(700);
		animations = new ArrayList();
		animations.add(fade);
		adRequester = new AdRequester(context);
		setOnClickListener(this);
		addListener(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		// no focus change follows when the window already has focus
		windowFocused = hasWindowFocus();
		handler.post(new ReadyCheckTask(this));
	}

	public void onAdsLoaded() {
		loaded = true;
		handler.post(new ReadyCheckTask(this));
	}

	void start() {
		if (AdList.getInstance().size() == 0) {
			return;
		}
		ad = AdList.getInstance().get(0);
		startTimer();
	}

	public void onClick(View v) {
		openAd();
	}
}
