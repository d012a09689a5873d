/*
 * Checks pluginActivity's sign-in, sign-out and payment against Matrix. Matrix records the last
 * intent it receives and feeds each callback the JSON answer that a test put in its static fields.
 * Those fields outlive a single test, so setup clears lastIntent, and each helper sets its answer
 * right before the call that reads it.
 */
package com.sysaria.android.qihoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Bundle;

import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PluginActivityTest {
	/**
	 * Carries every key the payment reads; a request that lacks one, such as app_ext2, starts no
	 * payment.
	 */
	static final String REQUEST = "{\"id\":\"u1\",\"name\":\"player\",\"total_fee\":600,\"iapId\":\"gold\","
			+ "\"out_trade_no\":\"order-1\",\"subject\":\"600 gold\",\"notify_url\":\"https://pay.example.com/notify\","
			+ "\"app_ext1\":\"e1\",\"app_ext2\":\"e2\"}";
	static final String LOGIN_OK = "{\"errno\":0,\"data\":{\"access_token\":\"token-1\"}}";

	ActivityController<pluginActivity> plugin;

	@Before
	public void start() {
		plugin = Robolectric.buildActivity(pluginActivity.class).setup();
		pluginActivity.Init();
		// Cleared so that a test expecting no new intent can check for null.
		Matrix.lastIntent = null;
	}

	/**
	 * The answer must be set before QihooLogin, because Matrix.execute hands the callback whatever
	 * executeAnswer holds at that moment.
	 */
	static void login(String answer) {
		Matrix.executeAnswer = answer;
		pluginActivity.QihooLogin();
	}

	/**
	 * For example, pay(0) answers {"error_code":0,...}. The tests expect status "1" for 0, "2" for
	 * 1 and for -1, and "-1" for -2.
	 */
	static String pay(int errorCode) {
		Matrix.invokeActivityAnswer = "{\"error_code\":" + errorCode + ",\"error_msg\":\"test\"}";
		pluginActivity.QihooPay(REQUEST);
		return pluginActivity.QihooGetPayStatus();
	}

	@Test
	public void initHandsTheSdkTheActivityAndDestroyTearsItDown() {
		assertSame(plugin.get(), Matrix.activity);
		plugin.destroy();
		assertNull(Matrix.activity);
	}

	@Test
	public void loginSucceedsWithTheTokenAsAuthorizationCode() {
		login(LOGIN_OK);
		assertEquals(257, Matrix.lastIntent.getIntExtra("function_code", 0));
		assertEquals("1", pluginActivity.GetLoginState());
		assertEquals("token-1", pluginActivity.GetAuthorizationCode());
	}

	@Test
	public void failedLoginLogsOut() {
		login(LOGIN_OK);
		// The logout status is set to "-1" first, so reading "1" later shows that the failed login
		// ran a logout by itself.
		pluginActivity.qihooLogoutStatus = "-1";
		login("{\"errno\":4009911}");
		assertEquals("2", pluginActivity.GetLoginState());
		assertEquals(265, Matrix.lastIntent.getIntExtra("function_code", 0));
		assertEquals("1", pluginActivity.GetLogoutState());
		assertEquals("", pluginActivity.GetAuthorizationCode());
	}

	@Test
	public void logoutResetsTheLoginAndEmptiesTheCode() {
		login(LOGIN_OK);
		pluginActivity.QihooLogout();
		assertEquals("-1", pluginActivity.GetLoginState());
		assertEquals("1", pluginActivity.GetLogoutState());
		assertEquals("", pluginActivity.GetAuthorizationCode());
	}

	@Test
	public void payHandsTheSdkTheRequestsValues() {
		assertEquals("2", pay(1));
		Bundle extras = Matrix.lastIntent.getExtras();
		assertEquals(1025, extras.getInt("function_code"));
		assertEquals("u1", extras.getString("qihoo_user_id"));
		assertEquals("600", extras.getString("amount"));
		// The rate is not in the request; the plug-in fills in "1", and the app name is the
		// package name.
		assertEquals("1", extras.getString("rate"));
		assertEquals("600 gold", extras.getString("product_name"));
		assertEquals("gold", extras.getString("product_id"));
		assertEquals("https://pay.example.com/notify", extras.getString("notify_uri"));
		assertEquals("com.sysaria.androidplatform", extras.getString("app_name"));
		assertEquals("u1", extras.getString("app_user_name"));
		assertEquals("player", extras.getString("app_user_id"));
		assertEquals("e1", extras.getString("app_ext_1"));
		assertEquals("e2", extras.getString("app_ext_2"));
		assertEquals("order-1", extras.getString("app_order_id"));
	}

	@Test
	public void payStatusFollowsTheSdksErrorCode() {
		assertEquals("1", pay(0));
		assertEquals("2", pay(-1));
		assertEquals("-1", pay(-2));
	}

	@Test
	public void requestMissingAKeyStartsNoPaymentAndKeepsTheStatus() {
		assertEquals("1", pay(0));
		// Reset so that null afterwards proves no intent reached Matrix.
		Matrix.lastIntent = null;
		pluginActivity.QihooPay(REQUEST.replace("\"app_ext2\"", "\"ext2\""));
		assertNull(Matrix.lastIntent);
		assertEquals("1", pluginActivity.QihooGetPayStatus());
	}
}
