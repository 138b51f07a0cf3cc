/*
 * Login chooser dialog that fills four button slots from a cached button list or from defaults,
 * and sends each click to a login flow. When shown, it registers a broadcast receiver for a remote
 * login result and sets up the sync button before the other slots. It also finishes at once if
 * WxLoginHelper already holds an InitInfo, fetches customer-service details and starts an
 * analytics event. Phone, Wx and guest clicks open LoginTvDialog with a type code, and this
 * chooser closes when that dialog reports completion. The receiver is unregistered and the
 * analytics event ended on dismiss, and Back keys go to the caller's callback.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lordalia.analysis.Analysis;
import com.lordalia.pay.virtual.XYSDK;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.ad.MyLOG;
import com.lordalia.stvgamesdk.plugin.ad.UMEvent;
import com.lordalia.stvgamesdk.plugin.bean.AsyncAccount;
import com.lordalia.stvgamesdk.plugin.bean.CustomListInfo;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.LoginBtnItem;
import com.lordalia.stvgamesdk.plugin.bean.LoginInfo;
import com.lordalia.stvgamesdk.plugin.bean.LoginStatus;
import com.lordalia.stvgamesdk.plugin.bean.ServicesInfoBean;
import com.lordalia.stvgamesdk.plugin.constant.ApiConstant;
import com.lordalia.stvgamesdk.plugin.constant.PluginConstants;
import com.lordalia.stvgamesdk.plugin.manager.online_params.MainConfigManager;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.NetWorkUtil;
import com.lordalia.stvgamesdk.plugin.utils.PermissionUtils;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.utils.QQUtil;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;
import android.text.TextUtils;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.utils.WxLoginHelper;
import com.lordalia.stvgamesdk.plugin.widgets.PercentLinearLayout;
import com.lordalia.stvgamesdk.plugin.widgets.loginmoudle.LoginTouchItemView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginTouchDialog extends BaseDialog implements View.OnClickListener {

	private static final String TAG = "LoginTouchDialog";
	/**
	 * Set only by setServiceInfo for a status-1 service entry; the service-info click does nothing
	 * while this is empty.
	 */
	private String qrUrl;
	private String qqNumber;
	private String mobileKey;
	/**
	 * Fixed slots whose listener, label and icon are assigned by setLoginBtn, so the login type in
	 * each slot depends on the cached list size.
	 */
	private LoginTouchItemView login_weichat, login_sync, login_phone, login_account;
	/**
	 * Receives every Back key event in dispatchKeyEvent; when null, Back falls through to the
	 * superclass.
	 */
	LoginTvDialog.TvDialogCallback callback;
	private Activity mActivity;
	private FastLoginDialog fastLoginDialog;
	private WxReceiver wxReceiver;
	private PhoneClickListener phoneClickListener;
	private XiaoyClickListener xiaoyClickListener;
	private WeiChatClicklistener weiChatClicklistener;
	private ThirdClickListener thirdClickListener;
	private GuestClickListener guestClickListener;
	private PercentLinearLayout ll_root;
	private TextView tv_service_info;
	/**
	 * Channels for which setSyncBtn hides the sync button, matched exactly and case-sensitively
	 * against Launcher.mChannel.
	 */
	private final String[] channels = {"lehihi", "lehaihai", "leyoupay", "xiaoqi", "xiongmaowan", "TT", "tt", "youxifan", "ttpay", "tianqi", "youhao", "jiuyao", "niudao", "haixin_ph","miguo"};

	public LoginTouchDialog(@NonNull Context context, LoginTvDialog.TvDialogCallback callback) {
		super(context);
		// The cast requires the passed context to be an Activity, or construction throws
		// ClassCastException; receivers and child dialogs are tied to it.
		mActivity = (Activity) context;
		this.callback = callback;

		// Order matters: the receiver is registered before doLogin so a later result broadcast is
		// caught, and setSyncBtn runs before resetBtn so a four-item list can still reassign the
		// sync slot. doLogin may close the dialog right away.
		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				wxReceiver = new WxReceiver();
				registerReceiver("com.lordalia.remote.wx.login.received", wxReceiver);
				setSyncBtn();
				resetBtn();
				// A non-null InitInfo here is a login result the helper already holds before this
				// dialog showed.
				InitInfo initInfo = WxLoginHelper.getInstance().getInitInfo();
				doLogin(initInfo);
				initData();
				onUMEventStart();
				// 获取焦点，默认选中微信
				login_weichat.requestFocus();
			}
		});


		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Guarded because wxReceiver is only created in the show listener.
				if (wxReceiver != null)
					mActivity.unregisterReceiver(wxReceiver);
				onUMEventEnd();
			}
		});

		// Requests phone-state, storage and both location permissions with request code 1 at
		// construction, before the dialog is shown.
		String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission
				.ACCESS_COARSE_LOCATION};
		PermissionUtils.checkAndRequestMorePermissions(context, permissions, 1);
	}


	@Override
	public int getLayout() {
		return R.layout.layout_login_touch_dialog;
	}

	@Override
	public void initView(View rooView) {
		ll_root = (PercentLinearLayout) rooView.findViewById(R.id.ll_root);
		// Corner radius scaled from 24 by DisplayHelper against the screen's minimum width; in the
		// ARGB colour the leading f2 is an alpha of 242 out of 255.
		int radii = DisplayHelper.getInstance(mContext).getSizeByMinWidth(24);
		ll_root.setBackgroundDrawable(SelectorUtil.getDrawable(radii, Color.parseColor("#f2242537")));
		login_weichat = (LoginTouchItemView) rooView.findViewById(R.id.login_weichat);
		login_sync = (LoginTouchItemView) rooView.findViewById(R.id.login_sync);
		login_phone = (LoginTouchItemView) rooView.findViewById(R.id.login_phone);
		login_account = (LoginTouchItemView) rooView.findViewById(R.id.login_account);
		tv_service_info = (TextView) rooView.findViewById(R.id.tv_service_info);
		tv_service_info.setOnClickListener(this);
		// setLoginBtn attaches these shared instances, so they must exist before resetBtn or
		// setNormal run, otherwise buttons would get a null listener.
		weiChatClicklistener = new WeiChatClicklistener();
		phoneClickListener = new PhoneClickListener();
		xiaoyClickListener = new XiaoyClickListener();
		thirdClickListener = new ThirdClickListener();
		guestClickListener = new GuestClickListener();
	}


	private void resetBtn() {

		// A value that is missing or does not parse into a LoginInfo gives null and falls back to
		// setNormal.
		String btnData = PreferenceUitl.getInstance(mContext).getString("UserLoginEventLoginBtn", "");
		LOG.i("获取登录按钮数据", btnData);
		LoginInfo info = GsonUtil.parseJsonToBean(btnData, LoginInfo.class);
		if (info != null) {
			List<LoginBtnItem> btnItems = info.getLoginBtnItems();
			LOG.i("获取登录按钮数据 btnItems.size() = ", "btnItems.size() = " + (btnItems != null ? btnItems.size() : null));
			if (btnItems != null) {
				// Only list sizes 1, 3 and 4 map onto slots. For example, three items fill the Wx,
				// phone and account slots in list order, leaving login_sync as setSyncBtn set it.
				// Any other size, including 0 or 2, uses the defaults.
				if (btnItems.size() == 1) {
					setLoginBtn(login_account, btnItems.get(0));
				} else if (btnItems.size() == 3) {
					setLoginBtn(login_weichat, btnItems.get(0));
					setLoginBtn(login_phone, btnItems.get(1));
					setLoginBtn(login_account, btnItems.get(2));
				} else if (btnItems.size() == 4) {
					setLoginBtn(login_weichat, btnItems.get(0));
					setLoginBtn(login_phone, btnItems.get(1));
					setLoginBtn(login_sync, btnItems.get(2));
					setLoginBtn(login_account, btnItems.get(3));
				} else {
					LOG.i("按钮items数据为0 设置默认", btnData);
					setNormal();
				}
			} else {
				LOG.i("按钮items数据为空 设置默认", btnData);
				setNormal();
			}
		} else {
			LOG.i("按钮info数据为空 设置默认", btnData);
			setNormal();
		}
	}

	private void setNormal() {
		// Type 1 goes in the Wx slot and type 2 in the phone slot. Type 0, which setLoginBtn sends
		// to its last branch, goes in the account slot only when not in portrait; in portrait that
		// slot keeps its layout state.
		setLoginBtn(login_weichat, new LoginBtnItem(1));
		setLoginBtn(login_phone, new LoginBtnItem(2));
		if (DeviceState.getOrientation(getContext()) != Configuration.ORIENTATION_PORTRAIT) {
			setLoginBtn(login_account, new LoginBtnItem(0));   //手机横屏
		}
	}


	//配置按钮 通道
	private void setLoginBtn(LoginTouchItemView imageButton, LoginBtnItem btnItem) {

		View.OnClickListener onClickListener = null;
		String descString = "";
		int iconInt = 0;

		// Maps loginType to a listener, label and icon: 1 Wx, 2 phone, 3 third party, while 4 and
		// every other value, such as 0 from setNormal, use xiaoyClickListener with different
		// labels.
		if (btnItem.getLoginType() == 1) {
			onClickListener = weiChatClicklistener;
			descString = "微信登录";
			iconInt = R.drawable.icon_ph_weichat;

		} else if (btnItem.getLoginType() == 2) {
			onClickListener = phoneClickListener;
			descString = "手机号登录";
			iconInt = R.drawable.icon_ph_phone;

		} else if (btnItem.getLoginType() == 3) {
			onClickListener = thirdClickListener;
			if (ApiConstant.CHANNEL_SHIBOYUN.equals(Launcher.mChannel)) {//特殊处理下十博云的 三方登录。
				descString = "点击登录";
			} else {
				descString = "账号登录";
			}
			iconInt = R.drawable.icon_ph_account;

		} else if (btnItem.getLoginType() == 4) {
			onClickListener = xiaoyClickListener;
			descString = "游客登录";
			iconInt = R.drawable.icon_ph_account;
		} else {
			onClickListener = xiaoyClickListener;
			descString = "小y登录";
			iconInt = R.drawable.icon_ph_account;
		}

		imageButton.setIcon(iconInt);
		imageButton.setTitle(descString);
		// Type 3 buttons get a label, icon and listener but are set GONE; every other type becomes
		// visible.
		if (btnItem.getLoginType() != 3) {
			imageButton.setVisibility(View.VISIBLE);
		} else {
			imageButton.setVisibility(View.GONE);
		}

		imageButton.setOnClickListener(onClickListener);
	}


	//同步登录按钮
	private void setSyncBtn() {

		List<String> channelList = Arrays.asList(channels);
		boolean channelStatus = false;
		// A null channel counts as not listed, so the button can still appear.
		if (Launcher.mChannel != null) {
			channelStatus = channelList.contains(Launcher.mChannel);
		}
		boolean onlineConfigIsOpen = MainConfigManager.getIns().isConfigOpen(getContext(), "sync"); // 在线参数控制 不显示

		// All three must hold: a phone device, a channel outside the list, and the online sync
		// config open.
		if (DensityUtil.isPhone(getContext()) && !channelStatus && onlineConfigIsOpen) {

			login_sync.setVisibility(View.VISIBLE);
			login_sync.setIcon(R.drawable.icon_ph_sync);
			login_sync.setTitle("同步账号登录");
			login_sync.setOnClickListener(new OnSyncBtnClicked());
		} else {
			login_sync.setVisibility(View.GONE);
		}
	}


	/**
	 * Clears the helper's stored result, passes it to callNativeLogin with mode 1, then closes
	 * this chooser; a null argument does nothing.
	 */
	private void doLogin(InitInfo info) {
		if (info != null) {
			WxLoginHelper.getInstance().setInitInfo(null);
			Launcher.getInstance().callNativeLogin(1, info);
			dismiss();
		}
	}


	/**
	 * Sends the click event twice, once under the plain name and once with the SDK version
	 * appended, each with Device and LoginType attributes; isPhone receives null here.
	 */
	private void umevent(LoginTvDialog.LoginType type) {
		Map<String, String> values = new HashMap<>();
		values.put("Device", DensityUtil.isPhone(null) ? "Phone" : "TV");
		values.put("LoginType", type.toString());
		UMEvent.onEvent(mContext, "PROC_clickLogin", values);
		UMEvent.onEvent(mContext, "PROC_clickLogin_" + PluginConstants.SDK_VERSION_NAME, values);
	}

	/**
	 * Type codes used by the listeners are 0 phone, 1 Wx and 2 guest. This chooser stays open
	 * until the child reports completion.
	 */
	private void openLoginDialog(int type) {
		LoginTvDialog loginTvDialog = new LoginTvDialog(mActivity, type);
		loginTvDialog.setLoginCompleteListener(new LoginTvDialog.LoginCompleteListener() {
			@Override
			public void onComplete() {
				dismiss();
			}
		});
		loginTvDialog.show();
	}

	@Override
	public void onClick(View v) {
		// Every click routed here sets plugin_can_exit to true before the id is checked.
		setCanExit(mContext);
		int id = v.getId();
		switch (id) {
			case R.id.tv_service_info:
				UMEvent.onEvent(mContext, "LOGIN_OPTION_service_btn_clicked");
				// Phones join the group through mobileKey and other devices open the QR window
				// with the group number.
				if (!TextUtils.isEmpty(qrUrl)) {
					if (DensityUtil.isPhone(mActivity)) {
						QQUtil.joinQQGroup(mobileKey);
					} else {
						CustomServiceWindow csWindow = new CustomServiceWindow(mActivity, qrUrl, qqNumber);
						csWindow.show();
					}
				}
				break;
		}
	}

	/**
	 * Writes the same plugin_can_exit flag that the Wx listener writes directly with a computed
	 * value.
	 */
	public static void setCanExit(Context context) {
		PreferenceUitl.getInstance(context).saveBoolean("plugin_can_exit", true);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		//按下了返回功能键
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && callback != null) {
			// Both the down and up events go to the callback and are consumed. The exit prompt
			// appears only on key-up when mAppId is at least 1022.
			callback.onDispatchKeyEvent(event.getKeyCode(), event);
			if (event.getAction() == KeyEvent.ACTION_UP && Launcher.mAppId >= 1022) {
				Launcher.getInstance().showExit(0);
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}


	private class WeiChatClicklistener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			UMEvent.onEvent(mContext, "LOGIN_OPTION_weichat_btn_clicked");
			umevent(LoginTvDialog.LoginType.WeiXin);
			String packageName = getContext().getPackageName();

			// && binds tighter than ||, so this reads as (phone and package not ending in .letv or
			// .mitv) or portrait; for example, a portrait non-phone still takes the app path.
			if (DensityUtil.isPhone(getContext()) && !packageName.endsWith(".letv") && !packageName.endsWith(".mitv")
					|| DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
				if (WxLoginHelper.getInstance().isWeChatInstalled(mContext)) {
					boolean canExit = true;
					WxLoginHelper.getInstance().resetAsyncAccount();
					// The result is inverted: a true return from regToWeichat stores
					// plugin_can_exit false, and a false return stores true.
					canExit = !WxLoginHelper.getInstance().regToWeichat(mActivity, ApiConstant.getWeiChatAppId(mContext).getAppid());
					PreferenceUitl.getInstance(mContext).saveBoolean("plugin_can_exit", canExit);
				} else {
					openLoginDialog(1);
				}
			} else {
				openLoginDialog(1);
			}
		}
	}


	private class PhoneClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			UMEvent.onEvent(mContext, "LOGIN_OPTION_sms_btn_clicked");
			umevent(LoginTvDialog.LoginType.SMS);
			openLoginDialog(0);
		}
	}

	private class XiaoyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// 新游客登录
			UMEvent.onEvent(mContext, "LOGIN_OPTION_guest_btn_clicked");
			umevent(LoginTvDialog.LoginType.Guest);
			openLoginDialog(2);
		}
	}


	public class ThirdClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			UMEvent.onEvent(v.getContext(), "LOGIN_OPTION_third_btn_clicked");
			umevent(LoginTvDialog.LoginType.Other);
			LOG.i("点击了三方登录", "------");
			// Starts Launcher's third-party login and the XYSDK login, then closes the chooser
			// without waiting for either result.
			Launcher.getInstance().thirdLogin();
			XYSDK.getInstance().login();
			dismiss();
		}
	}


	private class GuestClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			//       游客登录
			if (!NetWorkUtil.isNetworkConnected(mContext)) {
				ToastUtil.show(mContext, "网络异常,请检查网络");
				return;
			}

			// A new FastLoginDialog is built only when none is showing, so repeated clicks don't
			// stack dialogs; the chooser closes only on a successful result.
			if (fastLoginDialog == null || !fastLoginDialog.isShowing()) {
				fastLoginDialog = new FastLoginDialog(mContext, new LoginStatus() {
					@Override
					public void onComplete(boolean isSuccess) {
						if (isSuccess)
							dismiss();
					}
				});
				fastLoginDialog.show();
			}
		}
	}


	private void registerReceiver(String tag_broadcast, BroadcastReceiver broadcastreceiver) {
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction(tag_broadcast);
		// Only apps holding this signature permission (this app) can send it a login.
		mActivity.registerReceiver(broadcastreceiver, intentfilter, mActivity.getPackageName() + ".permission.WX_LOGIN", null);
	}

	private class WxReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// If the wx_login_info extra is absent, info is null and doLogin ignores it.
			InitInfo info = intent.getParcelableExtra("wx_login_info");
			LOG.e("WxReceiver", "Receiver...WxLoginInfo:" + GsonUtil.toString(info));
			doLogin(info);
		}
	}

	private void initData() {
		// Asynchronous fetch keyed by the app id; errors are only logged, so the service text
		// keeps its layout state.
		Api.customList(String.valueOf(Launcher.mAppId), new Api.ApiCallback<CustomListInfo>() {
			@Override
			public void onError(Exception exception) {
				LOG.e("customList", "Exception:" + exception.toString());
			}

			@Override
			public void onResponse(CustomListInfo customListInfo) {
				LOG.e("customList", "response:" + GsonUtil.toString(customListInfo));
				// Only the first entry of a successful, non-empty list is cached under
				// LoginTvDialogServiceInfo and applied.
				if (customListInfo != null && customListInfo.getFlag().equals("success") && customListInfo.getList() != null && !customListInfo.getList().isEmpty()) {
					CustomListInfo.Entity entity = customListInfo.getList().get(0);
					PreferenceUitl.getInstance(mContext).saveString("LoginTvDialogServiceInfo", GsonUtil.bean2Json(entity));
					setServiceInfo(entity);
				}
			}
		});
	}

	private void setServiceInfo(CustomListInfo.Entity entity) {
		if (entity != null) {
			if (showServicesInfo(entity)) {
				tv_service_info.setVisibility(View.VISIBLE);
				// Status 0 shows a phone number; status 1 stores the QR path, group number and
				// mobileKey for the click handler. Other statuses make the view visible with its
				// text unchanged.
				if (entity.getStatus() == 0) {
					String serviceInfo = "客服电话: " + entity.getPhoneNumber();
					tv_service_info.setText(serviceInfo);
				} else if (entity.getStatus() == 1) {
					qrUrl = entity.getImgPath();
					qqNumber = entity.getQqNum();
                    mobileKey =entity.getMobileKey();
					tv_service_info.setText("官方交流QQ群: " + qqNumber);
				}
			} else {
				// INVISIBLE rather than GONE, so the text's layout space is kept.
				tv_service_info.setVisibility(View.INVISIBLE);
			}
		}
	}

	private boolean showServicesInfo(CustomListInfo.Entity entity) {
		boolean isShow = true;
		// With no online serviceInfo param the entry's hidden flag is not checked and the info is
		// shown.
		String info = Analysis.getOnlineConfigParams("serviceInfo");
		if (info != null) {
			Log.i(TAG, "控制客服信息显示: " + info + "hiden:" + entity.isHiden());
			ServicesInfoBean bean = GsonUtil.parseJsonToBean(info, ServicesInfoBean.class);
			// Hidden if the entry is marked hidden, the online status equals close in any letter
			// case, or the current channel is in the ignore list. A param that does not parse
			// leaves only the entry's flag deciding.
			if (entity.isHiden() ||
					(bean != null && bean.getStatus().equalsIgnoreCase("close")) ||
					(bean != null && bean.getIgnoreChannels().contains(Launcher.mChannel))) {
				isShow = false;
			}
		}
		return isShow;
	}


	private class OnSyncBtnClicked implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			MyLOG.e("OnSyncBtnClicked");
			UMEvent.onEvent(mContext, "ACC_PH_clickSynch");
			umevent(LoginTvDialog.LoginType.Synch);
			// Clears the cached AsyncAccount, then starts Launcher's scanner.
			AsyncAccount.removeCache(mContext);
			Launcher.getInstance().startScanner();
		}

	}
}
