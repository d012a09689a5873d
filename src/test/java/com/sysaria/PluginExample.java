/*
 * Drives both plug-ins under Robolectric the way a host would, and prints each result as "call ->
 * value" instead of asserting it. The game activity comes first: its quit dialog in three
 * languages, the device, locale and memory getters, the ad view, the store lookup, and then a quit
 * that is accepted. After that activity is destroyed, the second plug-in activity runs init,
 * login, logout and a payment against Matrix. Matrix answers here with the defaults it starts
 * with.
 */
package com.sysaria;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.sysaria.android.qihoo.pluginActivity;
import com.sysaria.androidplatform.AndroidPlatformActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The example start: the host's part, as Android and the game's Unity scripts play it. */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {
	/**
	 * String concatenation prints a null result as "null", so an empty store lookup still appears
	 * in the output.
	 */
	static void print(String what, Object result) {
		System.out.println(what + " -> " + result);
	}

	@Test
	public void run() {
		// setup() carries the activity through create, start and resume, so it is running before
		// any static call below.
		ActivityController<AndroidPlatformActivity> game = Robolectric.buildActivity(AndroidPlatformActivity.class).setup();
		print("AndroidPlatformActivity started, finishing", game.get().isFinishing());
		for (String language : new String[] {"EN", "CN", "TW"}) {
			AndroidPlatformActivity.AndroidQuit(language);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			print("AndroidQuit(" + language + ")", shadowOf(dialog).getTitle() + " | " + shadowOf(dialog).getMessage()
					+ " | " + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText()
					+ " / " + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
			// The click only queues the dismissal; idling the main looper runs it, so isShowing
			// reads false afterwards.
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			print("  no: dialog showing, game finishing", dialog.isShowing() + ", " + game.get().isFinishing());
		}
		// Fixes the secure ANDROID_ID, so the id getters below read a set value.
		Settings.Secure.putString(game.get().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		AndroidPlatformActivity.Debug();
		print("GetISO3Country", AndroidPlatformActivity.GetISO3Country());
		print("GetCountry", AndroidPlatformActivity.GetCountry());
		print("GetLanguage", AndroidPlatformActivity.GetLanguage());
		print("GetAndroidVersion", AndroidPlatformActivity.GetAndroidVersion());
		print("GetDeviceID", AndroidPlatformActivity.GetDeviceID());
		print("GetUUID", AndroidPlatformActivity.GetUUID());
		print("GetPackgeName", AndroidPlatformActivity.GetPackgeName());
		print("GetAndroidAPPVersion", AndroidPlatformActivity.GetAndroidAPPVersion());
		print("getmem_UNUSED", AndroidPlatformActivity.getmem_UNUSED());
		print("getmem_TOTAL", AndroidPlatformActivity.getmem_TOTAL());

		AndroidPlatformActivity.ShowAd("https://ads.example.com/show", "game42");
		ViewGroup content = game.get().findViewById(android.R.id.content);
		// The ad view is taken as the content frame's last child, which is where a view added over
		// the game ends up.
		WebView ad = (WebView) content.getChildAt(content.getChildCount() - 1);
		print("ShowAd: ad visible, loading", (ad.getVisibility() == View.VISIBLE) + ", " + shadowOf(ad).getLastLoadedUrl());
		AndroidPlatformActivity.HideTrinitiAd_t();
		print("HideTrinitiAd_t: ad visible", ad.getVisibility() == View.VISIBLE);
		// No store activity is registered in this run, so the lookup is expected to print null.
		print("showApp(com.sysaria.game)", AndroidPlatformActivity.showApp("com.sysaria.game"));

		AndroidPlatformActivity.AndroidQuit("EN");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		print("AndroidQuit(EN) yes: game finishing", game.get().isFinishing());
		game.destroy();

		ActivityController<pluginActivity> plugin = Robolectric.buildActivity(pluginActivity.class).setup();
		pluginActivity.Debug();
		pluginActivity.Init();
		print("Init: SDK holds the activity", Matrix.activity == plugin.get());
		// Matrix.executeAnswer keeps its default errno of -1, so this login gets a failing answer
		// that carries no token.
		pluginActivity.QihooLogin();
		print("QihooLogin: GetLoginState, GetAuthorizationCode", pluginActivity.GetLoginState() + ", '" + pluginActivity.GetAuthorizationCode() + "'");
		pluginActivity.QihooLogout();
		print("QihooLogout: GetLogoutState", pluginActivity.GetLogoutState());
		// Matrix.invokeActivityAnswer keeps its default error_code of 1, which the tests map to
		// pay status "2".
		pluginActivity.QihooPay("{\"id\":\"u1\",\"name\":\"player\",\"total_fee\":600,\"iapId\":\"gold\","
				+ "\"out_trade_no\":\"order-1\",\"subject\":\"600 gold\",\"notify_url\":\"https://pay.example.com/notify\","
				+ "\"app_ext1\":\"e1\",\"app_ext2\":\"e2\"}");
		Intent pay = Matrix.lastIntent;
		print("QihooPay: intent to the SDK", pay.getExtras());
		print("QihooGetPayStatus", pluginActivity.QihooGetPayStatus());
		plugin.destroy();
		// Matrix.destroy clears Matrix.activity, so this prints false once the plug-in activity is
		// gone.
		print("onDestroy: SDK holds an activity", Matrix.activity != null);
	}
}
