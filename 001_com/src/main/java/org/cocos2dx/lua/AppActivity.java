package org.cocos2dx.lua;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;

import com.lordalia.ysdk.business.SdkHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

import util.SystemEngine;

/**
 * The game's start: sets up the Lua bridge and the network listener, then starts the SDK.
 */
public class AppActivity extends Cocos2dxActivity {
	private NetworkReceiver networkReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			JNIMethod.init(this);
			NetworkReceiver.init(new JNIMethod());
		} catch (Exception e) {
			e.printStackTrace();
		}
		JNIMethod.initContext(this);
		SystemEngine.initContext(this);
		networkReceiver = new NetworkReceiver();
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		SdkHelper.init(this);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(networkReceiver);
		super.onDestroy();
	}

	public void restart() {
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/** This build logs in through the SDK; the result reaches Lua through JNIMethod.login4Result. */
	public static void FBSDKLogin(String url, String serverID, int funcID) {
		SdkHelper.doLogin();
	}

	public void openUrl(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
