/*
 * Runs one tick of the banner rotation for the host task's BannerView. An empty AdList stops the
 * timer and hides the banner. Otherwise the current ad is shown as an icon when it has no
 * bannerUrl, or as the banner image once that file is on disk; until then the banner is downloaded
 * and the icon is shown without animation. Each tick then persists play counts to the "adstate"
 * preferences. When the ad's playTime is used up, the ad is removed from the list and stats are
 * sent with code 0.
 */
package com.ralrorix.banner.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;

import com.ralrorix.banner.AdList;
import com.ralrorix.banner.AdManager;
import com.ralrorix.bitmap.FileBitmapLoader;
import com.ralrorix.banner.util.StatsReporter;

import java.io.File;

final class PlayTimeTask implements Runnable{
	final ViewTickTask host;

    PlayTimeTask(ViewTickTask task) {
        host = task;
    }
    
    public final void run() {
    	if (AdList.getInstance().size() == 0) {
    		host.bannerView.stopTimer();
    		host.bannerView.setVisibility(View.GONE);
    	} else {
    		// A null or empty bannerUrl means icon mode, animated on every tick.
    		if (host.bannerView.ad.bannerUrl == null || "".equals(host.bannerView.ad.bannerUrl)) {
				host.bannerView.showIcon(true);
    		} else {
    			String file = Environment.getExternalStorageDirectory() + "/download/kbanner/" + host.bannerView.ad.id + "/banner.png";
    			if(!new File(file).exists()){
    				host.bannerView.adRequester.downloadBanner(host.bannerView.ad);
    				// showIcon also counts the play when the window has focus, so the ad still
    				// spends playTime while its banner downloads.
    				host.bannerView.showIcon(false);
    			} else {
    				if(host.bannerView.windowFocused){
						host.bannerView.ad.playedTime++;
        				host.bannerView.ad.playTime--;

        				Bitmap bitmap = FileBitmapLoader.loadBitmap(file);
                        host.bannerView.imageView.setImageBitmap(bitmap);
                        
                        host.bannerView.adView.setVisibility(View.GONE);
                        host.bannerView.imageView.setVisibility(View.VISIBLE);

        				int index = (int) (Math.random() * host.bannerView.animations.size());
        				host.bannerView.imageView.startAnimation((Animation) host.bannerView.animations.get(index));
                    }
        		}
    		}
    		
    		// store "id,0,count" entries for every ad that has been shown
    		SharedPreferences sharedPreferences = host.bannerView.context.getSharedPreferences("adstate", Context.MODE_PRIVATE);
    		// Ads with playedTime 0 are skipped; e.g. ids 5 (3 plays), 7 (0) and 9 (1) give
    		// "5,0,3;9,0,1".
    		StringBuffer stringbuffer = null;
            for (int i = 0; i < AdList.getInstance().size(); i++) {
            	int playedTime = AdList.getInstance().get(i).playedTime;
            	if (playedTime != 0) {
            		if (stringbuffer == null) {
            			stringbuffer = new StringBuffer();
            		} else {
            			stringbuffer.append(";");
            		}
            		stringbuffer.append(AdList.getInstance().get(i).id);
            		stringbuffer.append(",");
            		stringbuffer.append(0);
            		stringbuffer.append(",");
            		stringbuffer.append(playedTime);
            	}
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // When nothing has been played the buffer stays null, and putting null removes the
            // "currentState" key.
            editor.putString("currentState", stringbuffer != null ? stringbuffer.toString(): null);
            // commit writes synchronously on every tick.
            editor.commit();

    		// Removal happens after this tick's display; bannerView.ad still points at the removed
    		// item, and the same code 0 goes to the server stats and, when the config isn't
    		// online, to the local reporter.
    		if(host.bannerView.ad.playTime <= 0){
    			AdList.getInstance().remove(host.bannerView.ad);
    			host.bannerView.adRequester.sendStats(AdManager.getInstance(host.bannerView.context).getConfig(), host.bannerView.ad, 0);
    			if(!AdManager.getInstance(host.bannerView.context).getConfig().online){
    				StatsReporter.getInstance().report(host.bannerView.context, host.bannerView.ad.id, 0);
    			}
    		}
    	}
    }
}
