/*
 * Checks the game activity's static calls under Robolectric: the quit dialog's texts and buttons,
 * the log switch of both plug-ins, the locale and device getters, the package and version, memory
 * figures, the ad view and the store lookup. Each test gets a freshly set-up activity, and Android
 * services are fed through Robolectric shadows. Expected values therefore come from data the test
 * installs, the manifest, the configuration or the host's /proc/meminfo.
 */
package com.sysaria.androidplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sysaria.android.qihoo.pluginActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.FileReader;

@RunWith(RobolectricTestRunner.class)
public class AndroidPlatformActivityTest {
	AndroidPlatformActivity game;

	@Before
	public void start() {
		// setup() runs create, start and resume, so the activity exists before any static call.
		game = Robolectric.buildActivity(AndroidPlatformActivity.class).setup().get();
	}

	AlertDialog quit(String language) {
		AndroidPlatformActivity.AndroidQuit(language);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling the main looper runs the work the click queued, such as the dismissal, before the
		// caller checks any state.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void assertTexts(AlertDialog dialog, String title, String text, String yes, String no) {
		// Title, message and button texts are CharSequences, so each is turned into a String
		// before comparing.
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		assertEquals(text, shadowOf(dialog).getMessage().toString());
		assertEquals(yes, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals(no, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
	}

	@Test
	public void theLauncherStartsAsTheGamesActivity() {
		Intent launch = game.getPackageManager().getLaunchIntentForPackage(game.getPackageName());
		assertEquals(AndroidPlatformActivity.class.getName(), launch.getComponent().getClassName());
		assertSame(game, UnityPlayer.currentActivity);
	}

	@Test
	public void quitDialogShowsTheTextsOfItsLanguageAndAnUnknownCodeKeepsThem() {
		assertTexts(quit("CN"), "\u9000\u51FA?", "\u786E\u5B9A\u8981\u9000\u51FA\u6E38\u620F?", "\u786E\u5B9A", "\u53D6\u6D88");
		assertTexts(quit("TW"), "\u9000\u51FA?", "\u78BA\u5B9A\u8981\u9000\u51FA\u904A\u6232?", "\u78BA\u5B9A", "\u53D6\u6D88");
		assertTexts(quit("EN"), "Quit?", "Do you really want to quit the game?", "Yes", "No");
		// FR is checked right after EN, so the English texts expected here are the ones EN set.
		assertTexts(quit("FR"), "Quit?", "Do you really want to quit the game?", "Yes", "No");
	}

	@Test
	public void quitDialogNoClosesItAndYesEndsTheGame() {
		AlertDialog dialog = quit("EN");
		assertTrue(dialog.isShowing());
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertFalse(game.isFinishing());
		// A fresh dialog is opened for the yes press, because the first one was dismissed by no.
		click(quit("EN"), AlertDialog.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
	}

	@Test
	public void debugTurnsOnTheLogsOfBothPlugins() {
		AndroidPlatformActivity.Debug();
		pluginActivity.Debug();
		AndroidPlatformActivity.GetDeviceID();
		pluginActivity.GetAuthorizationCode();
		assertTrue(ShadowLog.getLogsForTag("androidplatform").stream().anyMatch(l -> l.msg.startsWith("DeviceID : ")));
		assertTrue(ShadowLog.getLogsForTag("Sysaria.qihoo.pluginActivity").stream().anyMatch(l -> l.msg.equals("qihooAuthorizationCode")));
	}

	@Test
	@Config(qualifiers = "fr-rFR")
	public void deviceAndLocaleComeFromTheConfiguration() {
		assertEquals("FR", AndroidPlatformActivity.GetCountry());
		assertEquals("FRA", AndroidPlatformActivity.GetISO3Country());
		assertEquals("fr", AndroidPlatformActivity.GetLanguage());
		assertEquals("Android15", AndroidPlatformActivity.GetAndroidVersion());
	}

	@Test
	public void uuidHashesTheAndroidIdDeviceIdAndSimSerial() {
		TelephonyManager tm = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("358240051111110");
		shadowOf(tm).setSimSerialNumber("89860012345678901234");
		// All three inputs are pinned, so the UUID string comes out the same on every run.
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		assertEquals("ffffffff-9eaf-9658-2821-92d357d6b31c", AndroidPlatformActivity.GetUUID());
	}

	@Test
	public void appGivesThePackageAndTheManifestsVersionName() {
		assertEquals("com.sysaria.androidplatform", AndroidPlatformActivity.GetPackgeName());
		assertEquals("1.0", AndroidPlatformActivity.GetAndroidAPPVersion());
	}

	@Test
	public void memoryGivesAvailableAndTotalInKilobytes() throws Exception {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		// 3 MiB in bytes is 3,145,728. The expected 3 * 1024 = 3072 shows that getmem_UNUSED
		// reports kilobytes.
		mi.availMem = 3L * 1024 * 1024;
		shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
		assertEquals(3 * 1024, AndroidPlatformActivity.getmem_UNUSED());
		long total = -1;
		// Robolectric runs on the host JVM, so the expected total is the host's MemTotal line with
		// its non-digits stripped: "MemTotal: 16303492 kB" becomes 16303492. total stays -1 if
		// there is no such line.
		try (BufferedReader br = new BufferedReader(new FileReader("/proc/meminfo"))) {
			for (String line; (line = br.readLine()) != null; ) {
				if (line.startsWith("MemTotal:")) total = Long.parseLong(line.replaceAll("\\D", ""));
			}
		}
		assertEquals(total, AndroidPlatformActivity.getmem_TOTAL());
	}

	@Test
	public void adShowsOverTheGameWithItsAppidThenHides() {
		AndroidPlatformActivity.ShowAd("https://ads.example.com/show", "game42");
		ViewGroup content = game.findViewById(android.R.id.content);
		// The ad view is read as the content frame's last child, where a view added over the game
		// lands.
		WebView ad = (WebView) content.getChildAt(content.getChildCount() - 1);
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertEquals("https://ads.example.com/show?appid=game42", shadowOf(ad).getLastLoadedUrl());
		AndroidPlatformActivity.HideTrinitiAd_t();
		// Read with no looper idle, so the hide is expected to have taken effect by the time
		// HideTrinitiAd_t returns on the main thread.
		assertEquals(View.GONE, ad.getVisibility());
	}

	void installStoreFor(String url) {
		// Registers an activity for ACTION_VIEW on exactly this URL, so a lookup of that intent
		// finds it. The package and class names are arbitrary.
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "store";
		store.activityInfo.name = "store.Details";
		shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), store);
	}

	@Test
	public void showAppFallsBackFromPlayToAmazonToNull() {
		assertNull(AndroidPlatformActivity.showApp("com.sysaria.game"));
		installStoreFor("http://www.amazon.com/gp/mas/dl/android?p=com.sysaria.game");
		assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.sysaria.game",
				AndroidPlatformActivity.showApp("com.sysaria.game").getDataString());
		installStoreFor("market://details?id=com.sysaria.game");
		Intent play = AndroidPlatformActivity.showApp("com.sysaria.game");
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("market://details?id=com.sysaria.game", play.getDataString());
	}
}
