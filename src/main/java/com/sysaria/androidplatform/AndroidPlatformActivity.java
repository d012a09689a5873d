/*
 * Static helpers called from Unity script for locale and device data, app version, memory figures,
 * store links, an exit prompt and an ad overlay. Nearly every method reads through
 * UnityPlayer.currentActivity, so it needs a live Unity activity, and UI work is posted to that
 * activity's UI thread. Debug sets a static flag that turns on extra log lines in most helpers.
 * AndroidQuit fills four static text fields before it constructs an AndroidQuitActivity.
 * HideTrinitiAd_t acts on the TrinitADSystem created by the most recent ShowAd.
 */
package com.sysaria.androidplatform;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class AndroidPlatformActivity extends UnityPlayerActivity{
	protected static final int ANDROIDQUIT = 0;
	static boolean mDebug = false;
	/**
	 * Exit prompt texts set by AndroidQuit; they start empty and keep their last values when an
	 * unknown language code is passed.
	 */
	static String title = "";
	static String text = "";
	static String oryes = "";
	static String orno = "";
	String TAG = "AndroidPlatformActivity";
	public static Handler handler;
	/**
	 * Ad system from the last ShowAd, null until that call's UI-thread runnable has run.
	 */
	public static TrinitADSystem trinitiad;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Log.d("androidplatform","AndroidPlatform Init Ready");
	}	
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		
	}

	public static void AndroidQuit(String language){
		if(mDebug) Log.d("androidplatform","-----------------  onKeyDown AndroidQuit ");	
		// Codes are compared case-sensitively, so "en" matches none of the three branches.
		if (language.equals("EN")){
			title = "Quit?";
			text = "Do you really want to quit the game?";
			oryes = "Yes";
			orno = "No";
		}
		if (language.equals("CN")){
			title = "\u9000\u51FA?";
			text = "\u786E\u5B9A\u8981\u9000\u51FA\u6E38\u620F?";
			oryes = "\u786E\u5B9A";
			orno = "\u53D6\u6D88";
		}
		if (language.equals("TW")){
			title = "\u9000\u51FA?";
			text = "\u78BA\u5B9A\u8981\u9000\u51FA\u904A\u6232?";
			oryes = "\u78BA\u5B9A";
			orno = "\u53D6\u6D88";
		}
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() { 
            public void run(){ 
                // Constructed on the UI thread after the texts above have been set.
                new AndroidQuitActivity(UnityPlayer.currentActivity);  
           }        	
        }); 
	}

	public static void Debug(){
		mDebug = true;
		Log.e("androidplatform","DebugMode On");
	}

	public static String GetISO3Country(){
		// Three-letter code from the resource configuration locale, e.g. "CHN" for country CN;
		// getISO3Country throws MissingResourceException when no such code exists.
		if(mDebug) Log.e("androidplatform","ISO3Country : " + UnityPlayer.currentActivity.getResources().getConfiguration().locale.getISO3Country());
		return UnityPlayer.currentActivity.getResources().getConfiguration().locale.getISO3Country();
	}

	public static String  GetCountry(){
		if(mDebug) Log.e("androidplatform","Country : " + UnityPlayer.currentActivity.getResources().getConfiguration().locale.getCountry());
		// Two-letter country from the resource configuration; it is empty when the locale has no
		// country.
		return UnityPlayer.currentActivity.getResources().getConfiguration().locale.getCountry();
	}

	public static String  GetAndroidVersion(){
		if(mDebug) Log.e("androidplatform","AndroidVersion : " + Build.VERSION.RELEASE);
		// No space is inserted, so release "9" yields "Android9", while the log shows the bare
		// release.
		return "Android" + Build.VERSION.RELEASE;
	}

	public static String  GetDeviceID(){
		// Reads ANDROID_ID from secure settings; unlike GetUUID it does not touch the telephony
		// service.
		String deviceId = Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(),
		        Settings.Secure.ANDROID_ID);
		if(mDebug) Log.e("androidplatform","DeviceID : " + deviceId);
		return deviceId;
	}

	public static void ShowAd(final String url ,final String appid){
		if(mDebug) Log.e("androidplatform","ShowAd enter url:" + url + "   appid:" + appid);
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run(){
				if(mDebug) Log.e("androidplatform","ShowAd");
				// Each call builds a new ad system and replaces the reference, so HideTrinitiAd_t
				// hides only the latest one.
				trinitiad = new TrinitADSystem(UnityPlayer.currentActivity);
				trinitiad.initData(url,appid);
				trinitiad.showTrinitiAD();
			}
		});
	}

	public static void HideTrinitiAd_t(){
		// Runs on the calling thread, not posted to the UI thread as ShowAd is.
		trinitiad.hideTrinitiAD();
	}

	public static String GetPackgeName(){
		if(mDebug) Log.e("androidplatform","PackageName : " + UnityPlayer.currentActivity.getApplicationContext().getPackageName());
		return UnityPlayer.currentActivity.getApplicationContext().getPackageName();
	}

	public static String GetAndroidAPPVersion() {
	    String versionName = "";
	    try {
	        PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
	        String name = UnityPlayer.currentActivity.getApplicationContext().getPackageName();
	        // A failed lookup is logged and the empty default is returned.
	        PackageInfo pi = pm.getPackageInfo(name, 0);
	        versionName = pi.versionName;
	        // A null or empty versionName returns "" early and skips the debug log.
	        if (TextUtils.isEmpty(versionName)) {
	            return "";
	        }
	    } catch (Exception e) {
	        Log.e("androidplatform", "Exception", e);
	    }
	    if(mDebug) Log.e("androidplatform","versionName : " + versionName);
	    return versionName;
	}

	public static String GetUUID(){
		TelephonyManager tm = (TelephonyManager) UnityPlayer.currentActivity.getBaseContext()
		        .getSystemService(Context.TELEPHONY_SERVICE);
		String tmDevice, tmSerial, androidId;
		// String concatenation turns a null ID into the text "null", so hashCode never sees null.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = "" + Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(),
		        Settings.Secure.ANDROID_ID);
		
		// The tmSerial hash is masked to its 32 bits, so its sign does not overwrite the device hash.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
		String result = deviceUuid.toString();
		if(mDebug) Log.e("androidplatform","uuid="+result);
		return result;
		
	}

	public static long getmem_UNUSED( ) {
	    //得到ActivityManager
		ActivityManager am = (ActivityManager) UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
	    //创建ActivityManager.MemoryInfo对象
	    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
	    // availMem is in bytes, and dividing by 1024 gives KiB: 3145728 bytes returns 3072.
	    am.getMemoryInfo(mi);
	    //返回当前系统的可用内存
	    return mi.availMem / 1024;
	}

	public static long getmem_TOTAL( ) {
	    //得到/proc/meminfo文件内容，系统内存信息就在这个文件中
	    String path = "/proc/meminfo";
	    String content = null;
	    BufferedReader br = null;
	    try {
	        br = new BufferedReader(new FileReader(path), 8);
	        String line;
	        // Only the first line is read, which in /proc/meminfo is MemTotal.
	        if ((line = br.readLine()) != null) {
	            content = line;
	        }
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally {
	        if (br != null) {
	            try {
	                br.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	    }
	    //beginIndex
	    int begin = content.indexOf(':');
	    //endIndex
	    int end = content.indexOf('k');
	    //截取字符串信息
	    content = content.substring(begin + 1, end).trim();
	    // Keeps the text between the first ':' and the first 'k', so "MemTotal:   2048000 kB"
	    // yields 2048000, a count in kB.
	    return Integer.parseInt(content);
	}

	public static Intent showApp(String packageName){  
	    Intent i = new Intent(Intent.ACTION_VIEW);   
	    String url = "market://details?id=" + packageName;   
	    i.setData(Uri.parse(url));   

	    //check if Play Store is available.   
	    if(!isIntentAvailable(UnityPlayer.currentActivity, i)){  
	        //fall back to the Amazon Appstore   
	        i.setData(Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + packageName));   

	        // If neither URL resolves, null is returned, so callers must check before starting the
	        // intent.
	        if(!isIntentAvailable(UnityPlayer.currentActivity, i))  
	            i = null;  
	    }  
	    return i;  
	}

	public static boolean isIntentAvailable(Context context,Intent intent){
	    final PackageManager packageManager = context.getPackageManager();
	    // MATCH_DEFAULT_ONLY limits results to activities with CATEGORY_DEFAULT, the ones an
	    // implicit startActivity can reach.
	    List<ResolveInfo> list =packageManager.queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);  
	    return list.size() > 0;  
	}

	public static String GetLanguage()
	{
	     // Uses the JVM default locale, not the resource configuration read by GetCountry; it
	     // returns a lowercase code such as "en" and logs even without Debug.
	     String language = Locale.getDefault().getLanguage();
	     Log.d("language", "language=" + language);
	     return language;
	}
	
}
