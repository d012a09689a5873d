// Stand-in for the 360 game-center SDK's Matrix (not rebuilt; the SDK signs players in and takes payments).
// init keeps the activity and destroy drops it. execute and invokeActivity keep the intent they are given
// and hand the callback the answer that a test set: until one is set, a login fails and a payment is unpaid.
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

public class Matrix {
	public static Activity activity;
	public static Intent lastIntent;
	public static String executeAnswer = "{\"errno\":-1}";
	public static String invokeActivityAnswer = "{\"error_code\":1}";

	public static void init(Activity a) {
		activity = a;
	}

	public static void destroy(Context context) {
		activity = null;
	}

	public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
		lastIntent = intent;
		callback.onFinished(executeAnswer);
	}

	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
		lastIntent = intent;
		callback.onFinished(invokeActivityAnswer);
	}
}
