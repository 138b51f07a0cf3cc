package org.cocos2dx.lua;

import android.app.Application;

import com.lordalia.ysdk.business.SdkHelper;

public class MyApplication extends Application {

	/** Hands the player's role to the SDK, which sends it to the server. */
	public static void ReportUser(String roleId, String roleName, String roleLevel, String zoneId, String zoneName,
			String balance, String vip, String partyName, String roleCTime, String roleLevelMTime, String scendType) {
		SdkHelper.reportUser(roleId, roleName, roleLevel, zoneId, zoneName, balance, vip, partyName, roleCTime,
				roleLevelMTime, scendType);
	}
}
