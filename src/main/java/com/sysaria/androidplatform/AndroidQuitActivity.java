package com.sysaria.androidplatform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class AndroidQuitActivity {
	public AndroidQuitActivity(final Activity activity){
		// The texts are the ones AndroidQuit set for its language. Yes ends the game's activity;
		// no only closes the dialog.
		new AlertDialog.Builder(activity)
			.setTitle(AndroidPlatformActivity.title)
			.setMessage(AndroidPlatformActivity.text)
			.setPositiveButton(AndroidPlatformActivity.oryes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which){
					activity.finish();
				}
			})
			.setNegativeButton(AndroidPlatformActivity.orno, null)
			.show();
	}
}
