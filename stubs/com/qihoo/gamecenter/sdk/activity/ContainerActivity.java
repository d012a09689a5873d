// Stand-in for the 360 game-center SDK's ContainerActivity (not rebuilt): an empty Activity that the
// plug-in's intents name.
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
