/*
 * Shows the current ad either as an icon view or as a full image, with a one-second Timer running
 * ViewTickTask to drive the rotation. Ad images are read from external storage under
 * download/kbanner/<id>; when a file is missing, adRequester is asked to download it and a default
 * asset icon is used meanwhile. The play counters on the AdItem change only while the window has
 * focus. openAd removes the clicked ad from the shared AdList, sends click stats and starts a
 * detail activity chosen by the ad's type.
 */
package com.ralrorix.banner.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralrorix.banner.AdEvent;
import com.ralrorix.banner.AdItem;
import com.ralrorix.banner.AdList;
import com.ralrorix.banner.AdManager;
import com.ralrorix.banner.AdRequester;
import com.ralrorix.banner.AdsAppDetailActivity;
import com.ralrorix.banner.AdsWapDetailActivity;
import com.ralrorix.banner.BannerListener;
import com.ralrorix.bitmap.AssetBitmapLoader;
import com.ralrorix.bitmap.FileBitmapLoader;
import com.ralrorix.banner.util.StatsReporter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

class BannerView extends FrameLayout implements BannerListener {
	IconAdView adView;
	ImageView imageView;
	
	AdItem ad;
	AdRequester adRequester;
	int idleCount;
	int pendingCount;
	
	/**
	 * Holds Animation objects; showIcon and PlayTimeTask pick one at random for each display.
	 */
	ArrayList animations;
	boolean loading;

	private Timer timer;
	private ViewTickTask countdownTask;

	Context context;
	Handler handler;
	boolean windowFocused;

	protected BannerView(Context context) {
		super(context);
		this.context = context;
	}

	void showIcon(boolean animate) {
		Drawable icon;
		// Same per-ad directory and file name that the icon download writes to.
		String file = Environment.getExternalStorageDirectory() + "/download/kbanner/" + ad.id + "/icon.png";
		if(!new File(file).exists()){
			adRequester.downloadIcon(ad);
			icon = AssetBitmapLoader.loadAssetDrawable(context, "ralrorix_banner_res/default_icon.png");
		} else {
			icon = FileBitmapLoader.loadDrawable(context, file);
		}
		
		// only counted and shown while the window has focus
		if(windowFocused){
			// Each displayed tick moves one unit from playTime to playedTime; PlayTimeTask removes
			// the ad once playTime reaches 0.
			ad.playedTime++;
			ad.playTime--;
			adView.setIcon(icon);
			adView.setTitle(ad.title);
			adView.setDescription(ad.description);
			imageView.setVisibility(View.GONE);
			adView.setVisibility(View.VISIBLE);
			if (animate) {
				// Math.random() is in [0,1), so the index is in 0..size-1; e.g. with 4 animations,
				// 0.9 gives index 3.
				int index = (int) (Math.random() * animations.size());
				adView.startAnimation((Animation) animations.get(index));
			}
		}
	}

	public void showBitmap(Bitmap bitmap) {
		// Skipped when the image is already visible, so repeated calls don't restart the zoom
		// animation.
		if(imageView.getVisibility() != View.VISIBLE){
			adView.setVisibility(View.GONE);
			imageView.setImageBitmap(bitmap);
			imageView.setVisibility(View.VISIBLE);
			AnimationSet set = new AnimationSet(true);
				
			// Zooms from 10% to full size around the view's centre over 700 ms, keeping the final
			// frame.
			ScaleAnimation animation = new ScaleAnimation(0.1f, 1f, 0.1f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			animation.setFillAfter(true);
			animation.setDuration(700);
			set.addAnimation(animation);
			imageView.startAnimation(set);
		}
	}

	public void showDrawable(Drawable drawable) {
		// The icon is only swapped while the icon view is the one showing.
		if(adView.getVisibility() == View.VISIBLE){
			adView.setIcon(drawable);
		}
	}

	@Override
	public void addListener(AdEvent adEvent) {
		AdManager.getInstance(context).addListener(adEvent);
	}
	
	public boolean matchesId(int i){
		if(ad != null){
			return ad.id == i;
		}
		return false;
	}
	
	/**
	 * Only one timer exists at a time; the first tick fires immediately, then every 1000 ms.
	 */
	public void startTimer() {
		if(timer == null){
			timer = new Timer();
			countdownTask = new ViewTickTask(this);
			timer.schedule(countdownTask, 0, 1000);
		}
	}
	
	public void stopTimer(){
		if(timer != null){
			// A cancelled Timer can't be rescheduled, so it is dropped and startTimer builds a new
			// one.
			timer.cancel();
			timer = null;
			countdownTask = null;
		}
	}
	
	public void requestAds() {
		adRequester.request(null, null, true);
	}

	protected final void openAd() {
		Intent intent = new Intent();
		// Does nothing when no ad is set; otherwise only the first list entry with a matching id
		// is removed.
		if(ad != null){
			List lists = AdList.getInstance().getAds();
			for(int i=0; i<lists.size(); i++){
				if(((AdItem)lists.get(i)).id == ad.id){
					AdList.getInstance().remove((AdItem)lists.get(i));
					break;
				}
			}
			adRequester.sendStats(AdManager.getInstance(context).getConfig(), ad, 1);
			
			if(!AdManager.getInstance(context).getConfig().online){
				StatsReporter.getInstance().report(context, ad.id, 1);
			}

			AdManager.getInstance(context).onAdClicked();
			
			// Type 0 opens the app detail screen with the ad serialized under "message"; type 1
			// hides the banner and opens the web detail screen with the ad's URL; any other type
			// starts nothing. NEW_TASK is required when starting from a non-Activity context.
			switch(ad.type){
			case 0:
				intent.setClass(context, AdsAppDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("message", ad);
				intent.putExtras(bundle);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				break;
			case 1:
				AdManager.getInstance(context).setBannerVisibility(View.GONE);
				intent.putExtra("ads_url", ad.url);
				intent.setClass(context, AdsWapDetailActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				break;
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// This flag gates both the counting and the display in showIcon and PlayTimeTask.
		windowFocused = hasWindowFocus;
	}
	
}
