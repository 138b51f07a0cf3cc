/*
 * Static bridge between the Lua game scripts and Android, driven by Lua calls that usually carry a
 * callback id. Work that touches the activity or an SDK is posted to the UI thread with
 * runOnUiThread. Results go back to Lua on the GL thread with runOnGLThread, either through the
 * native *4Lua methods or through Cocos2dxLuaJavaBridge with the given id. Every method that posts
 * work goes through the static activity stored by init, so init has to run before any of them.
 * Network type reaches Lua both on request and after each connectivity broadcast relayed by
 * NetworkReceiver.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.lordalia.ysdk.business.SdkHelper;
import com.lordalia.ysdk.utils.ChannelUtils;
import com.xy51.sgb.R;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

import util.SystemEngine;

public class JNIMethod {
	/**
	 * Set by init; every method that posts to the UI or GL thread dereferences it, so calling one
	 * before init throws NullPointerException.
	 */
	private static AppActivity minstance = null;
	private static Context mcontext = null;
	/**
	 * Filled by init and sent to Lua by initAppInfo; both stay null until init has run.
	 */
	private static String channel = null;
	private static String versionName = null;

	/**
	 * Several calls record their id here; each answer uses the id it was called with.
	 */
	private static int luaFuncId = 0;
	/**
	 * Last value from getNetworkInfo, written on the UI thread and read by the GL runnable posted
	 * right after it; starts as "None".
	 */
	private static String netInfoStr = "None";
	/**
	 * Lua callback id stored by LuagetNetWorkInfo; while it is still zero,
	 * ReceiveToSendNetworkInfo sends nothing.
	 */
	private static int netInfoFuncId;
	/**
	 * Result text of delAppCache, either "Failed" or "Success"; kept static so the nested GL
	 * runnable can read it.
	 */
	private static String delCacheStr = "";

	/**
	 * getPackageInfo throws if the package lookup fails, and that exception propagates to the
	 * caller before channel is read.
	 */
	public static void init(AppActivity activity) throws Exception {
		minstance = activity;
		System.out.println("JNIMethod  init");
		PackageInfo info = minstance.getPackageManager().getPackageInfo(minstance.getPackageName(),0);
		versionName = info.versionName;
		channel = ChannelUtils.getXiaoYSDKChannel(activity);
	}

	public static void initContext(Context con) {
		mcontext = con;
		
	}

	/**
	 * The answer does not use funcID; channel and versionName go to Lua through init4Lua on the GL
	 * thread.
	 */
	public static void initAppInfo(final int funcID) {
		luaFuncId = funcID;
		System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~love func initAppInfo");
		initResult(channel,versionName);
	}
	/**
	 * The value sent is SystemEngine.netState turned into text by string concatenation and passed
	 * to netState4Lua.
	 */
	public static void requestNetState(final int funcID) {
		luaFuncId = funcID;
		System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~love func requestNetState");
		if (SystemEngine.checkIsConnNetwork()) {
		}
		netState4Result(SystemEngine.netState+"");
	}

	/**
	 * Restart is an activity operation, so it is posted to the UI thread.
	 */
	public static void restartApp(final int funcID) {
		luaFuncId = funcID;
		System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~love func restartApp");
		minstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				minstance.restart();
			}
		});
	}

	/**
	 * funcID is both stored and handed on to the activity's login call, which runs on the UI
	 * thread.
	 */
	public static void login(final String url,final String serverID,final int funcID) {
		luaFuncId = funcID;
		System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~love func login");
		minstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AppActivity.FBSDKLogin(url,serverID,funcID);
			}
		});
	}

	/**
	 * Posts the SDK logout to the UI thread; nothing is sent back to Lua from here.
	 */
	public static void logout(final int funcID) {
		System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~love func logout");
		minstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SdkHelper.userLogoutBySdk();
			}
		});
	}

	/**
	 * Posts the SDK exit prompt to the UI thread; nothing is returned to Lua from here.
	 */
	public static void exit(final int funcID) {
		System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~love func exit");
		minstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SdkHelper.showExit();
			}
		});
	}

	/**
	 * Passes the eleven role fields unchanged, in the same order, to MyApplication.ReportUser on
	 * the UI thread.
	 */
	public static void reportUser(final String roleId, final String roleName,
			final String roleLevel, final String zoneId,
			final String zoneName, final String balance, final String vip,
			final String partyName, final String roleCTime,
			final String roleLevelMTime, final String scendType) {
		System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~love func reportUser");
		minstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MyApplication.ReportUser(roleId,roleName,roleLevel,zoneId,zoneName,balance,vip,partyName,roleCTime,roleLevelMTime,scendType);
			}
		});
	}

	/**
	 * Unlike the other SDK calls, this one runs on the calling thread and is not posted.
	 */
	public static void requestXYLogin(){
		SdkHelper.doLogin();
	}
	
	public static void pay(final String orderInfo, final int funID) {
		System.out.println("orderInfo:" + orderInfo);
		minstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// orderInfo is split on "___" and must have at least seven fields (indexes 0 to
				// 6), or an ArrayIndexOutOfBoundsException is thrown on the UI thread.
				String[] sArray = orderInfo.split("___");
				String payMoney = sArray[4];
				String productId = sArray[0];
				// Joins fields 1, 6 and 2 in that order; for "p1___a___b___name___6___role___c"
				// this gives productId "p1", payMoney "6" and extStr "a_c_b".
				String extStr = sArray[1]+"_"+sArray[6]+"_"+sArray[2];
				String productName = sArray[3];
				String roleName = sArray[5];
				String csUrl = "http://203.0.113.10:8090/xwebserver/pay/xypay.do";	
				// Field 6 is passed on its own as the second argument and also appears inside
				// extStr; the currency label is a fixed string.
				SdkHelper.xiaoyPay(productId, sArray[6], payMoney, csUrl,"元宝",extStr);
			}
		});
	}

	public static void goToComsumeOrder(String Signnataure, String pur) {
	}

	public static void putUserData(String key, String value) {
	}

	public static void setUserId(String userId) {
	}

	public static void setAppVersion(String version) {
	}

	public static void regeisterLuaPromatFunc(final int luaID) {
		minstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	public static void requestProcessDropOrder(final String orderInfo,
			final int funID) {
		minstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * The *Result methods move the native call onto the GL thread, where the Cocos2d-x Lua engine
	 * runs.
	 */
	public static void initResult(final String channel, final String versionName) {
		minstance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				init4Lua(channel, versionName);
			}
		});
	}

	/**
	 * Arguments go to login4Lua by position even though its parameter names differ, so channelSDK
	 * fills its third slot.
	 */
	public static void login4Result(final String userId, final String token, final String channelSDK,
			final String device, final String deviceuuid, final String os, final String osvers) {
		minstance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				login4Lua(userId, token, channelSDK, device, deviceuuid, os, osvers);
			}
		});
	}

	public static void logout4Result() {
		minstance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				logout4Lua();
			}
		});
	}

	public static void netState4Result(final String netState) {
		minstance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				netState4Lua(netState);
			}
		});
	}

	/**
	 * Takes no data; it only tells Lua, through the native call on the GL thread, to refresh its
	 * payment view.
	 */
	public static void updatePayPanel() {
		minstance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				updatePay4Lua();
			}
		});
	}
	
	/**
	 * NetworkReceiver calls this on every connectivity broadcast; it reads the network type on the
	 * UI thread and then calls the stored Lua function on the GL thread. Unlike delAppCache, it
	 * does not release the function, so the same id is used again for later changes.
	 */
	public static void ReceiveToSendNetworkInfo() {
		if (netInfoFuncId != 0) {
			System.out.println("==== android function ReceiveToSendNetworkInfo is run");
			minstance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					netInfoStr = getNetworkInfo();
					minstance.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(netInfoFuncId, netInfoStr);
						}
					});
				}
			});
		}
	}


	/**
	 * Stores the callback id and sends the current state straight away, so later broadcasts reach
	 * the same Lua function.
	 */
	public static void LuagetNetWorkInfo(int funID) {
		netInfoFuncId = funID;
		System.out.println("==== android function LuagetNetWorkInfo is run");
		minstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				netInfoStr = getNetworkInfo();
				minstance.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(netInfoFuncId, netInfoStr);
					}
				});
			}
		});
	}

	/**
	 * Returns "Mobile" or "Wifi", and "None" when there is no active network or its type is
	 * neither of these (for example ethernet).
	 */
	public static String getNetworkInfo() {
		String status = "None";
		ConnectivityManager connMgr = (ConnectivityManager) minstance.getApplicationContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null) {
			int nType = networkInfo.getType();
			if (nType == ConnectivityManager.TYPE_MOBILE) {
				status = "Mobile";
			} else if (nType == ConnectivityManager.TYPE_WIFI) {
				status = "Wifi";
			}
		}
		System.out.println("send NetWork Status " + status);
		return status;
	}
	

	/**
	 * Deletes filesDir/update and reports "Success" to funcID once if the path is missing or fully
	 * removed, otherwise "Failed"; the Lua function is released after that single call.
	 */
	public static void delAppCache(final int funcID) {
		luaFuncId = funcID;
		System.out.println("==== android function delAppCache is run");
		minstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Reset on each run so that a Success from an earlier call is never reported
				// again.
				delCacheStr = "Failed";
				Context cont = minstance.getApplicationContext();
				System.out.println("===   filesDir = " + cont.getFilesDir());
				// If filesDir is /x/files, the target is /x/files/update.
				String str = cont.getFilesDir() + "/update";
				boolean deleteAll = dealFile(str);
				System.out.println("===  deleteAll " + deleteAll);
				if (deleteAll) {
					delCacheStr = "Success";
				}
				minstance.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(funcID, delCacheStr);
						Cocos2dxLuaJavaBridge.releaseLuaFunction(funcID);
					}
				});
			}
		});

	}
	
	
	/**
	 * A path that does not exist counts as success; an existing path goes to deleteFile when it is
	 * a plain file and to deleteDirectory otherwise.
	 */
	public static boolean dealFile(String dirPath) {
		File file = new File(dirPath);
		boolean isOk = false;
		if (!file.exists()) {
			System.out.println("===  is not Exist = " + dirPath);
			isOk =  true;
		}else {
			System.out.println("===  is Exist = " + dirPath);
			if (file.isFile()) {
				isOk = deleteFile(dirPath);
			} else {
				isOk = deleteDirectory(dirPath);
			}
		}
		return isOk;
	}
	
    /**
     * 删除单个文件
     *
     * @param filePath
     *            被删除文件的文件名
     * @return 文件删除成功返回true，否则返回false
     */
    public static boolean deleteFile(String filePath) {
        // A directory or a missing path returns false without deleting anything; otherwise the
        // result is that of File.delete.
        File file = new File(filePath);
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * 删除目录（文件夹）以及目录下的文件
     *
     * @param filePath
     *            被删除目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    public static boolean deleteDirectory(String filePath) {
        boolean flag = false;
        // 如果filePath不以文件分隔符结尾，自动添加文件分隔符
        if (!filePath.endsWith(File.separator)) {
            filePath = filePath + File.separator;
        }
        File dirFile = new File(filePath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        // Starts as true so that an empty directory goes straight to deleting itself.
        flag = true;
        File[] files = dirFile.listFiles();
        // 遍历删除文件夹下的所有文件(包括子目录)
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                // 删除子文件
                flag = deleteFile(files[i].getAbsolutePath());
                // Stops at the first failure; entries that were already deleted stay deleted.
                if (!flag)
                    break;
            } else {
                // 删除子目录
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
        }

        // The directory itself is deleted only after all its children are gone, because
        // File.delete fails on a non-empty directory.
        if (!flag)
            return false;
        // 删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }	
	
    
    public static void setBuglyTag(int tag){
    }


    public static void buglyCheckUpgrade(){
    }
	
	/**
	 * Opening the URL is delegated to the activity on the UI thread.
	 */
	public static void openUrl(final String url) {
		minstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				 minstance.openUrl(url);
			}
		});
	}

	/**
	 * Only logs the given text on the GL thread; the parameter may hold any text, not just a URL.
	 */
	public static void print4Lua(final String url) {
		minstance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				System.out.println("luaPrint === " + url);
			}
		});
	}

	public static void getGooglePayStatus(final int funID) {
		minstance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * Sends Lua one pipe-separated string with eight fields, then releases callId, so each
	 * callback id is used only once.
	 */
	public static void getApkVersion(final int callId) {
		System.out.println("send android getApkVersion is run");
		minstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int version = 1;
				String packageName = "";
				// If the lookup throws, version stays 1 and packageName stays empty, so the first
				// two fields become "1|".
				try {
					version = minstance.getPackageManager().getPackageInfo(minstance.getPackageName(), 0).versionCode;
					packageName = minstance.getPackageName();
				} catch (Exception e) {
				}
				// For versionCode 12 and package p this gives "12|p", and the six remaining fields
				// follow after further pipes.
				String versioncode = String.valueOf(version)+"|"+packageName;
				String gameUrl = minstance.getString(R.string.gameUrl);
				String loginSdkType = minstance.getString(R.string.login_sdk_type);
				String languageType = minstance.getString(R.string.languageType);
				String LOGIN_SDK_TYPE = minstance.getString(R.string.LOGIN_SDK_TYPE);
				String android_id = Settings.System.getString(minstance.getContentResolver(),Settings.Secure.ANDROID_ID);
				String isObb = minstance.getString(R.string.isObb);
				// versionCode|包名|gameUrl|login_sdk_type|languageType|LOGIN_SDK_TYPE|android_id|isObb
				final String str = versioncode + "|" + gameUrl + "|" + loginSdkType + "|" + languageType + "|" + LOGIN_SDK_TYPE +"|" + android_id + "|" + isObb;
				System.out.println("send getApkVersion == " + str);

				minstance.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callId, str);
						Cocos2dxLuaJavaBridge.releaseLuaFunction(callId);
					}
				});
			}
		});

	}


	public static void SendYoukeZhanghao(final String youkeAccount) {
		minstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
		
		
	}

	/**
	 * Native entry points into Lua; in the code shown, each is called only from a GL-thread
	 * runnable in its matching result method.
	 */
	public static native void login4Lua(String userId,String token,String appId,String adid,String deciceid,String invitecode,String email);
	public static native void logout4Lua();
	public static native void init4Lua(String channel,String version);
	public static native void netState4Lua(String netType);
	public static native void updatePay4Lua();
}
