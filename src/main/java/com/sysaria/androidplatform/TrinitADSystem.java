package com.sysaria.androidplatform;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class TrinitADSystem {
	Activity activity;
	String url;
	String appid;
	WebView adView;

	public TrinitADSystem(Activity activity){
		this.activity = activity;
	}

	public void initData(String url, String appid){
		this.url = url;
		this.appid = appid;
	}

	public void showTrinitiAD(){
		// The ad page is laid over the game's view and is told the appid as the query parameter "appid".
		adView = new WebView(activity);
		activity.addContentView(adView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		adView.loadUrl(Uri.parse(url).buildUpon().appendQueryParameter("appid", appid).build().toString());
	}

	public void hideTrinitiAD(){
		// The game calls this from its own thread; views may only change on the UI thread.
		activity.runOnUiThread(new Runnable() {
			public void run(){
				adView.setVisibility(View.GONE);
			}
		});
	}
}
