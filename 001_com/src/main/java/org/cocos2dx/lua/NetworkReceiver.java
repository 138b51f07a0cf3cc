/*
 * Broadcast receiver that, on each broadcast it gets, asks JNIMethod to push the current network
 * type to the registered Lua callback; init only stores a reference.
 */
package org.cocos2dx.lua;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkReceiver extends BroadcastReceiver {
	private static JNIMethod jniMethod = null;

	@Override
	// 网络事件监听
	public void onReceive(Context context, Intent intent) {
		JNIMethod.ReceiveToSendNetworkInfo();
		System.out.println("send newwork change receiver");
	}
	
	public static void init(JNIMethod jni)
			throws Exception {
		jniMethod = jni;
	}
}
