/*
 * Bridges Unity script calls to the game-center SDK's login, logout and payment screens through
 * Matrix. It reports their outcomes as string flags that Unity polls. Each public entry point
 * resets its flag and then posts its work to the UI thread of UnityPlayer.currentActivity. The SDK
 * callbacks later overwrite those flags, so callers poll GetLoginState, GetLogoutState or
 * QihooGetPayStatus until the value leaves "-1". QihooPay parses the order into the shared
 * qihooPay object, which the posted doSdkPay reads, and onDestroy releases Matrix.
 */
package com.sysaria.android.qihoo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class pluginActivity extends UnityPlayerActivity {
	static String TAG = "Sysaria.qihoo.pluginActivity";
	/**
	 * Gates ShowLog output and the SDK trace lines; Debug can turn it on, and nothing here turns
	 * it back off.
	 */
	static boolean mDebug = false;
	static String title = "";
	static String text = "";
	static String oryes = "";
	static String orno = "";

	protected static boolean isAccessTokenValid = true;

	static String qihooPayStatus = "-1";
	/**
	 * Login flag: "-1" while a request is outstanding, "1" after errno 0, and "2" after any other
	 * errno.
	 */
	public static String qihooLoginStatus = "-1";
	public static String qihooLogoutStatus = "-1";
	/**
	 * Holds the access_token from the last successful login and is emptied whenever a logout
	 * callback arrives.
	 */
	public static String qihooAuthorizationCode = "";
	public static String qihooUserInfo = "";

	/**
	 * Shared order buffer that QihooPay fills and the later UI-thread doSdkPay reads, so a second
	 * QihooPay before the first runnable runs overwrites the first order.
	 */
	public static QihooPayInfo qihooPay = new QihooPayInfo();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Matrix is released before the activity's own teardown runs.
		Matrix.destroy(this);
		super.onDestroy();
	}

	public static void Init() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
		        // SDK initialisation runs on the UI thread and is queued ahead of any login or pay
		        // runnable posted after Init.
		        Matrix.init(UnityPlayer.currentActivity);
				if(mDebug) 
					Log.d(TAG,"qihoo pluginActivity Init Ready");
			}
		});
	}

	public static void Debug() {
		mDebug = true;
		Log.e(TAG, "DebugMode On");
	}
	
	static void ShowLog(String text){
		if (mDebug) {
			Log.e(TAG, text);
		}
	}

	/**
	 * 360登录
	 * */
	public static void QihooLogin() {
		// Resetting to "-1" before posting lets a poller tell this request's result from a stale
		// one.
		qihooLoginStatus = "-1";
		ShowLog("QihooLogin ------------------------ ");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (mDebug) {
					Log.e("androidplatform", "doSdkLogin");
				}
				// The first flag asks for landscape SDK screens; doSdkLogin never reads its second
				// parameter.
				doSdkLogin(true,true);
			}
		});
	}

	public static String GetLoginState() {
		return qihooLoginStatus;
	}

	public static void QihooLogout() {
		ShowLog("QihooLogout ------------------------ ");
		// Logging out also clears the login flag at once, before the SDK callback sets
		// qihooLogoutStatus to "1".
		qihooLoginStatus = "-1";
		qihooLogoutStatus = "-1";
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				ShowLog("doSdkLogout");
				doSdkLogout(true);
			}
		});
	}

	public static String GetLogoutState() {
		return qihooLogoutStatus;
	}

	public static String GetAuthorizationCode() {
		ShowLog("qihooAuthorizationCode");
		return qihooAuthorizationCode;
	}
	
	public static void QihooPay(final String eventParam) {
		try {
			qihooUserInfo = eventParam;
			// Every key is read before any setter runs, so a missing key throws here, qihooPay
			// keeps its previous values and no payment screen opens.
			JSONObject json = new JSONObject(eventParam);
			ShowLog("pay-----------:"+json);
			String id=json.getString("id");
			String name=json.getString("name");
			// getInt also accepts a numeric string; the fee is sent as decimal text, so 600
			// becomes "600", with the rate fixed at "1".
			int total_fee=json.getInt("total_fee");
			String iapId=json.getString("iapId");
			String out_trade_no=json.getString("out_trade_no");
    	    String subject=json.getString("subject");     
    	    String notify_url=json.getString("notify_url"); 

			String appExt1 = json.getString("app_ext1");
			String appExt2 = json.getString("app_ext2");

			qihooPay.setQihooUserId(id);
			qihooPay.setMoneyAmount(""+total_fee);
			qihooPay.setExchangeRate("1");
			qihooPay.setProductName(subject);
			qihooPay.setProductId(iapId);
			qihooPay.setNotifyUri(notify_url);
			// The package name is sent as the app name.
			qihooPay.setAppName(GetPackgeName());
			qihooPay.setAppUserName(id);
			qihooPay.setAppUserId(name);
			qihooPay.setAppExt1(appExt1);
			qihooPay.setAppExt2(appExt2);
			qihooPay.setAppOrderId(out_trade_no);

			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					ShowLog("doSdkPay");
					doSdkPay(true,true,true);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static String QihooGetPayStatus() {
		return qihooPayStatus;
	}

	protected static void doSdkLogin(boolean isLandScape,
			boolean isBgTransparent) {
		// Opens the SDK's ContainerActivity through Matrix.execute; the callback parses the JSON
		// reply and sets the login flag.
		Intent intent = new Intent(
				UnityPlayer.currentActivity.getApplicationContext(),
				ContainerActivity.class);
		// 界面相关参数，360SDK界面是否以横屏显示。
		intent.putExtra("screen_orientation",
				isLandScape);
		intent.putExtra("function_code",
				257);
		intent.putExtra("login_show_close_icon", true);
		intent.putExtra("support_offline", false);
		intent.putExtra("show_autologin_switch", true);
		intent.putExtra("show_dlg_on_failed_autologin", true);
		Matrix.execute(UnityPlayer.currentActivity.getApplicationContext(),
				intent, new IDispatcherCallback() {
					@Override
					public void onFinished(String data) {
						ShowLog("mLogin Callback, data is " + data);
						try {
							JSONObject json = new JSONObject(data);
							int errCode = json.getInt("errno");
							// errno 0 sets "1" first and then stores data.access_token, so a reply
							// missing that token leaves the flag at "1" and the old code in place.
							if (errCode == 0) {
								qihooLoginStatus = "1";
								JSONObject content = json.getJSONObject("data");
								if(content != null){
									qihooAuthorizationCode=content.getString("access_token");
								}
							} else {
								// Any other errno marks a failure and forces an SDK logout, whose
								// callback empties the stored token.
								qihooLoginStatus = "2";
								// 主动登出
								doSdkLogout(true);
							}

						} catch (JSONException e) {
							// A reply that is not JSON or has no errno leaves the flag at "-1", so
							// pollers keep waiting.
							e.printStackTrace();
						}
					}
				});
	}

	protected static void doSdkLogout(boolean isLandScape) {
		Bundle bundle = new Bundle();
		// 界面相关参数，360SDK界面是否以横屏显示。
		bundle.putBoolean("screen_orientation",
				isLandScape);
		// 功能参数，该接口用户退出帐号。
		bundle.putInt("function_code",
				265);
		Intent intent = new Intent(UnityPlayer.currentActivity
				.getApplicationContext(), ContainerActivity.class);
		intent.putExtras(bundle);
		Matrix.execute(UnityPlayer.currentActivity.getApplicationContext(),
				intent, new IDispatcherCallback() {
					@Override
					public void onFinished(String data) {
						// Any logout reply, whatever its content, sets the flag to "1" and empties
						// the token; data is not inspected.
						qihooLogoutStatus = "1";
						qihooAuthorizationCode = "";
					}
				});
	}

	protected static void doSdkPay(boolean isLandScape, boolean isFixed,
			boolean isBgTransparent) {
		// Reset so QihooGetPayStatus reports "-1" until this request's callback arrives.
		qihooPayStatus = "-1";
		Bundle bundle = new Bundle();
		// 界面相关参数，360SDK界面是否以横屏显示。
		bundle.putBoolean("screen_orientation",
				isLandScape);

		// 用户的360账号ID。
		bundle.putString("qihoo_user_id",
				qihooPay.getQihooUserId());

		// 充值金额。
		bundle.putString("amount",
				qihooPay.getMoneyAmount());

		// 充值比例。
		bundle.putString("rate",
				qihooPay.getExchangeRate());

		// 购买产品的名称。
		bundle.putString("product_name",
				qihooPay.getProductName());

		// 购买物品的id。
		bundle.putString("product_id",
				qihooPay.getProductId());

		// 服务器通知调用的接口。
		bundle.putString("notify_uri",
				qihooPay.getNotifyUri());

		// 应用名称，这里使用包名。
		bundle.putString("app_name", qihooPay.getAppName());

		// 用户在游戏内的账号。
		bundle.putString("app_user_name",
				qihooPay.getAppUserName());

		// 用户的id。
		bundle.putString("app_user_id",
				qihooPay.getAppUserId());

		// 扩展参数。
		bundle.putString("app_ext_1",
				qihooPay.getAppExt1());

		// 扩展参数。
		bundle.putString("app_ext_2",
				qihooPay.getAppExt2());

		// App方的订单ID。
		bundle.putString("app_order_id",
				qihooPay.getAppOrderId());

		// 使用Intent传递参数
		Intent intent = new Intent(UnityPlayer.currentActivity
				.getApplicationContext(), ContainerActivity.class);
		intent.putExtras(bundle);

		intent.putExtra("function_code", 1025);
		// 界面相关参数，360SDK登录界面背景是否透明。
		intent.putExtra("login_bg_transparent",
				isBgTransparent);
		// NEW_TASK is needed when an activity is started from the application context passed below
		// rather than from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 使用Matrix调用360SDK的支付接口
		Matrix.invokeActivity(UnityPlayer.currentActivity
				.getApplicationContext(), intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				ShowLog("mPayCallback, data is " + data);
				try {
					JSONObject jsonRes = new JSONObject(data);
					int errorCode = jsonRes.getInt("error_code");
					// 0 gives "1"; 1 and -1 give "2"; -2 gives "-1" and logs error_msg in debug
					// mode; any other code leaves the "-1" set by the reset above.
					switch (errorCode) {
					case -2: {
						qihooPayStatus = "-1";
						// 出错信息，仅供调试用。
						String errorMsg = jsonRes.getString("error_msg");
						if (mDebug) {
							Log.e(TAG, errorMsg);
						}
						break;
					}
					case 1: {
						qihooPayStatus = "2";
						break;
					}
					case 0: {
						qihooPayStatus = "1";
						break;
					}
					case -1: {
						qihooPayStatus = "2";
						break;
					}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Logs and returns the application package name, which QihooPay uses as app_name.
	 */
	static String GetPackgeName() {
		ShowLog("PackageName : "
						+ UnityPlayer.currentActivity.getApplicationContext()
								.getPackageName());
		return UnityPlayer.currentActivity.getApplicationContext()
				.getPackageName();
	}
}
