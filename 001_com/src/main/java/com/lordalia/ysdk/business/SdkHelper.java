/*
 * Bridges the Lua game and the Launcher singleton. init must run first. It stores the activity
 * that xiaoyPay and reportUser use later. It registers the listener through which login, logout
 * and pay results go back to Lua via JNIMethod. It also starts the server init behind a loading
 * view. The other static methods forward the game's login, logout, exit, pay and role report to
 * Launcher or Api.
 */
package com.lordalia.ysdk.business;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

import com.lordalia.paylib.StvPayInfo;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.ysdk.R;
import com.lordalia.ysdk.utils.ChannelUtils;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.ysdk.window.LoadingView;

import org.cocos2dx.lua.JNIMethod;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's only way into the SDK plug-in.
 */
public class SdkHelper {
	private static final String TAG = "SdkHelper";
	/** This game's id on the SDK server. */
	public static final int APP_ID = 1001;
	/**
	 * Set by init; xiaoyPay and reportUser read it, so they need init to have run first.
	 */
	private static Activity mActivity;

	/** Starts the SDK: the loading view shows until the server answers the init request. */
	public static void init(final Activity activity) {
		mActivity = activity;
		Launcher.getInstance().setSdkListener(new Launcher.SdkListener() {
			@Override
			public void onLogin(InitInfo info) {
				// The device's Android id is sent to Lua along with the user id, token, channel,
				// model, platform and OS release.
				String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
				JNIMethod.login4Result(String.valueOf(info.getUserId()), info.getAccessToken(),
						ChannelUtils.getXiaoYSDKChannel(activity), Build.MODEL, androidId, "android", Build.VERSION.RELEASE);
			}

			@Override
			public void onLogout() {
				JNIMethod.logout4Result();
			}

			@Override
			public void onPayResult(boolean paid) {
				// Only a paid result refreshes the pay panel; a failed or cancelled pay tells Lua
				// nothing.
				if (paid) {
					JNIMethod.updatePayPanel();
				}
			}
		});
		final LoadingView loadingView = new LoadingView(activity);
		loadingView.show();
		Launcher.getInstance().init(activity, APP_ID, ChannelUtils.getXiaoYSDKChannel(activity),
				ChannelUtils.getXiaoYChannel(activity), new Api.ApiCallback<InitInfo>() {
					@Override
					public void onError(Exception exception) {
						LOG.zz(TAG, "init e = " + exception);
						// The view is dismissed on both error and success so it never stays up;
						// Launcher keeps the init answer itself.
						loadingView.dismiss();
					}

					@Override
					public void onResponse(InitInfo info) {
						loadingView.dismiss();
					}
				});
	}

	public static void doLogin() {
		Launcher.getInstance().login();
	}

	public static void userLogoutBySdk() {
		Launcher.getInstance().logout();
	}

	public static void showExit() {
		Launcher.getInstance().showExit(0);
	}

	public static void xiaoyPay(String productId, String serverId, String payMoney, String csUrl, String goodsName, String extStr) {
		StvPayInfo info = new StvPayInfo();
		// The order id is the server id followed by the current time in milliseconds, e.g.
		// serverId "12" gives "12" followed by the millisecond count.
		info.setOrderId(serverId + System.currentTimeMillis());
		info.setGoodsId(productId);
		// The full amount is charged: the cash fee equals the total fee and the discount is "0".
		info.setTotalFee(payMoney);
		info.setCashFee(payMoney);
		info.setDiscountFee("0");
		info.setNotifyUrl(csUrl);
		info.setBody(goodsName);
		info.setDetail(goodsName);
		info.setAttach(extStr);
		info.setCpName(mActivity.getString(R.string.app_name));
		// The device kind comes from DensityUtil.isPhone. goodsType is 0, so StvPayFlow.paid never
		// asks UserCouponMall to recheck this order; it does that only for goodsType 1.
		info.setTvOrPhone(DensityUtil.isPhone(mActivity) ? "Phone" : "TV");
		info.setPayType(0);
		info.setGoodsType(0);
		Launcher.getInstance().stvPay(info);
	}

	public static void reportUser(String roleId, String roleName, String roleLevel, String zoneId, String zoneName,
			String balance, String vip, String partyName, String roleCTime, String roleLevelMTime, String scendType) {
		// Each argument goes in under its own parameter name as the key; the report's answer or
		// error is only logged.
		Map<String, String> role = new HashMap<String, String>();
		role.put("roleId", roleId);
		role.put("roleName", roleName);
		role.put("roleLevel", roleLevel);
		role.put("zoneId", zoneId);
		role.put("zoneName", zoneName);
		role.put("balance", balance);
		role.put("vip", vip);
		role.put("partyName", partyName);
		role.put("roleCTime", roleCTime);
		role.put("roleLevelMTime", roleLevelMTime);
		role.put("scendType", scendType);
		Api.reportRole(mActivity, role, new Api.ApiCallback<String>() {
			@Override
			public void onError(Exception exception) {
				LOG.zz(TAG, "reportRole e = " + exception);
			}

			@Override
			public void onResponse(String response) {
				LOG.i(TAG, "reportRole = " + response);
			}
		});
	}
}
