/*
 * Receives WeChat's callback for this app and turns an approved authorization into a logged-in
 * user. onCreate and onNewIntent pass the incoming intent to the WeChat API, which calls back
 * onReq or onResp. onResp goes on only for an OK SendAuth answer and sends its code to
 * Api.wxLogin. On a "success" flag it stores the InitInfo in WxLoginHelper before the broadcast.
 * Every path finishes the activity, so it never stays on screen.
 */
package com.lordalia.ysdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.constant.ApiConstant;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.utils.WxLoginHelper;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's callback: an OK auth answer's code is exchanged with the server for the user; a "success"
 * answer goes to the login dialog as the broadcast com.lordalia.remote.wx.login.received.
 */
public class WXBaseActivity extends Activity implements IWXAPIEventHandler {
	private static final String TAG = "WXBaseActivity";
	/**
	 * Created in onCreate with the WeChat app id for this context; onNewIntent relies on it being
	 * set already.
	 */
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, ApiConstant.getWeiChatAppId(this).getAppid(), false);
		// An intent the WeChat API cannot handle brings no callback that would finish the
		// activity, so it finishes here.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest callback, since the activity may be
		// reused rather than recreated.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		LOG.i(TAG, "onResp type = " + resp.getType() + " errCode = " + resp.errCode);
		if (resp.getType() != ConstantsAPI.COMMAND_SENDAUTH || resp.errCode != BaseResp.ErrCode.ERR_OK) {
			finish();
			return;
		}
		Api.wxLogin(this, ((SendAuth.Resp) resp).code, new Api.ApiCallback<InitInfo>() {
			@Override
			public void onError(Exception exception) {
				LOG.zz(TAG, "wxLogin e = " + exception);
				finish();
			}

			@Override
			public void onResponse(InitInfo info) {
				if (!"success".equals(info.getFlag())) {
					finish();
					return;
				}
				WxLoginHelper.getInstance().setInitInfo(info);
				Intent intent = new Intent("com.lordalia.remote.wx.login.received");
				intent.putExtra("wx_login_info", info);
				sendBroadcast(intent);
				finish();
			}
		});
	}
}
