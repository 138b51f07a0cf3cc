/*
 * Reads a channel name from the installed APK and prepares it for use. getChannelName scans the
 * APK archive for the first entry starting with META-INF/xy and keeps the text after its first
 * underscore. getXiaoYSDKChannel substitutes the default "test" when that text is empty, and
 * getXiaoYChannel encrypts the result.
 */
package com.lordalia.ysdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import com.lordalia.stvgamesdk.plugin.utils.LOG;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtils {

	private static final String XIAOY_CHANNEL = "test";
	private static final String TAG = "ChannelUtils";
	/**
	 * 获取加密后的小Y渠道，加密失败时返回空字符串
	 */
	public static String getXiaoYChannel(Context context) {
		String encrypteCN ="";
		try {
			encrypteCN = SyhdEncrypt.Encrypt(getXiaoYSDKChannel(context), "YOUR_CHANNEL_KEY");
			Log.i(TAG,"encrypteCN = " + encrypteCN);
		} catch (Exception e) {
			// Any exception leaves encrypteCN as the empty string, which is what gets returned.
			LOG.zz(TAG,"login e = "+e.getMessage());
		}
		return encrypteCN;
	}
	/**
	 * 小Y内部SDK的渠道，未读取到渠道时使用默认渠道
	 * 
	 * @param context
	 * @return
	 */
	public static String getXiaoYSDKChannel(Context context) {
		// getChannelName runs twice here, so a non-empty channel costs two scans of the APK.
		return (TextUtils.isEmpty(ChannelUtils.getChannelName(context)) ? XIAOY_CHANNEL : ChannelUtils
				.getChannelName(context));
	}


	/**
	 * 根据APK中以 META-INF/xy 开头的文件名来获取渠道 如： 文件名为：META-INF/xy_XXXX的 渠道为：XXXX
	 * 
	 * @param context
	 * @return
	 */
	public static String getChannelName(Context context) {
		ApplicationInfo appinfo = context.getApplicationInfo();
		String sourceDir = appinfo.sourceDir;
		String key = "META-INF/xy";
		String ret = "";
		ZipFile zipfile = null;
		try {

			zipfile = new ZipFile(sourceDir);
			Enumeration<? extends ZipEntry> entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				String entryName = entry.getName();
				// Only the first matching entry in archive order is used; any later ones are
				// ignored.
				if (entryName.startsWith(key)) {
					ret = entryName;
					break;
				}

			}
		} catch (IOException e) {
			// A failure to open or read the archive leaves ret empty, so the channel comes back
			// empty.
			e.printStackTrace();
		} finally {
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		String[] split = ret.split("_");
		String channelName = "";
		if (split != null && split.length >= 2) {
			// Example: META-INF/xy_abc_1 splits into several parts, and skipping the 11-character
			// first part plus its underscore yields abc_1, keeping later underscores. With no
			// match, or a name with no underscore, split gives one part and the result stays
			// empty.
			channelName = ret.substring(split[0].length() + 1);
		}
		LOG.i("-ChannelName-", channelName);
		return channelName;

	}
}
