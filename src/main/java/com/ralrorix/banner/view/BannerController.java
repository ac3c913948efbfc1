/*
 * Builds an AdLayout from one AdItem's fields and, when external storage is mounted, starts
 * downloading the ad's icon and each capture image. All of those downloads report to one
 * DownloadCallback, which is bound to the controller's handler. show() then installs the layout as
 * the activity's full-screen content view, and isReady() defers to the layout.
 */
package com.ralrorix.banner.view;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrorix.banner.AdItem;
import com.ralrorix.banner.DownloadCallback;
import com.ralrorix.banner.ImageDownloader;
import com.ralrorix.banner.download.ImageTask;
import com.ralrorix.banner.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public final class BannerController{
	AdItem ad;
	Activity activity;
	AdLayout layout;
	private boolean initialized;
	int captureCount = 0;
	private DownloadCallback downloadCallback;
	
	public BannerController(Activity activity, AdItem ad){
		this.activity = activity;
		this.ad = ad;
		initialized = false;
		// handler and clickListener are field initializers, so they are already assigned when this
		// constructor body runs, even though they are declared further down.
		downloadCallback = new DownloadCallback(activity, ad, handler);
		
		// The number of pieces returned becomes captureCount and the layout's capture count; a
		// null result leaves it at 0, so no capture downloads start.
		String url[] = StringUtils.split(ad.captureUrls, ";");
		if(url != null){
			captureCount = url.length;
		}
		layout = new AdLayout(this.activity);
		layout.setCaptureCount(captureCount);
		layout.setDescription(this.ad.description);
		layout.setTitle(this.ad.title);
		layout.setProvider(this.ad.provider);
		layout.setParams(parseParams(this.ad.params));
		layout.setClickListener(clickListener);
		layout.setVersion(ad.version);
		layout.setSize(ad.size);
		layout.setRating((float) ad.rating);
		
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
		        // The icon task is tagged -1 and capture tasks are tagged 0..captureCount-1, so
		        // the callback can tell them apart; files land under the ad id as icon.png and
		        // i.png.
		        ImageTask s = new ImageTask(ad.iconUrl, StringUtils.getFilePath("icon.png", ad.id), 0);
		        s.setTag(-1);
		        ImageDownloader.download(activity, s, downloadCallback);
		        // url is only indexed when captureCount > 0, which happens only when the split
		        // returned an array.
		        for (int i = 0; i < captureCount; i++) {
		            ImageTask t = new ImageTask(url[i], StringUtils.getFilePath(i + ".png", ad.id), 0);
                    t.setTag(i);
		            ImageDownloader.download(activity, t, downloadCallback);
		        }
		}
	}
	
	/**
	 * Splits on "|" and then on "="; only pieces with exactly one key and one value are kept, and
	 * a later duplicate key overwrites an earlier one; e.g. "a=1|b=2|c" gives {a=1, b=2}.
	 */
	private static Map parseParams(String s){
		Map map = new HashMap();
		String[] param = StringUtils.split(s, "|");
		if(param != null){
			for(String p : param){
				String[] key = StringUtils.split(p, "=");
				if(key != null && key.length == 2){
					map.put(key[0], key[1]);
				}
			}
		}
		return map;
	}
	
	// true when the 360 Mobile Safe app is installed
	boolean isMobileSafeInstalled(){
		for(PackageInfo info : activity.getPackageManager().getInstalledPackages(0)){
			if(info.packageName.equals("com.qihoo360.mobilesafe")){
				return true;
			}
		}
		return false;
	}
	
	public final void show() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		activity.setContentView(layout, params);
	}
	
	public final boolean isReady(){
		return layout.isReady();
	}
	
	Handler handler = new ControllerHandler(this);
	
	View.OnClickListener clickListener = new ControllerClickListener(this);
	
}
