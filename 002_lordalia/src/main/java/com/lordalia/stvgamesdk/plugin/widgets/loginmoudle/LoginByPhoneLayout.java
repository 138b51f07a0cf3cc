/*
 * Phone-number login page: one button asks the server to text a code to the entered number, and
 * the other logs in with the number and code. A successful login stores the account and nickname
 * in UserLogin, reports success to the LoginStatus in LoginStatusManager, then passes the result
 * to the Launcher's native login. The title bar's back action reports failure to that same
 * LoginStatus, so one must be set before this page is used.
 */
package com.lordalia.stvgamesdk.plugin.widgets.loginmoudle;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.widgets.base.BaseFragmentLayout;
import com.lordalia.stvgamesdk.plugin.windows.ScoreTopBarLayout;

/**
 * Login with a phone number and the SMS code the server sends to it.
 */
public class LoginByPhoneLayout extends BaseFragmentLayout implements View.OnClickListener {
    private final EditText et_phone;
    private final EditText et_code;

    public LoginByPhoneLayout(Context context) {
        super(context);
        // attachToRoot is false, so the returned view is the layout root; it is added here by hand
        // and searched below.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_login_by_phone, this, false);
        addView(view);
        et_phone = (EditText) view.findViewById(R.id.et_phone);
        et_code = (EditText) view.findViewById(R.id.et_code);
        view.findViewById(R.id.btn_send_code).setOnClickListener(this);
        view.findViewById(R.id.btn_login).setOnClickListener(this);
        ((ScoreTopBarLayout) view.findViewById(R.id.top_phone_layout)).setTitleAndAction("手机号登录", new OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginStatusManager.getInstance().getLoginStatus().onComplete(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        final String phone = et_phone.getText().toString().trim();
        // Checked first for both buttons: a blank number, after trimming, stops either action with
        // a toast before any request is made.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(getContext(), "请输入手机号");
        } else if (v.getId() == R.id.btn_send_code) {
            Api.sendSmsCode(getContext(), phone, new JsonCallback<String>() {
                @Override
                public void onError(Exception e) {
                    ToastUtil.show(getContext(), e.getMessage());
                }

                @Override
                public void onResponse(String response) {
                    ToastUtil.show(getContext(), "验证码已发送");
                }
            });
        } else {
            // Any click other than send-code logs in; the code is trimmed but not checked, so an
            // empty one is still sent.
            Api.phoneLogin(getContext(), phone, et_code.getText().toString().trim(), new JsonCallback<InitInfo>() {
                @Override
                public void onError(Exception e) {
                    ToastUtil.show(getContext(), e.getMessage());
                }

                @Override
                public void onResponse(InitInfo response) {
                    UserLogin.setXYAccountName(response.getXyCloudUserName());
                    UserLogin.setUserNickName(response.getUserNickName());
                    // Success is reported before the native login; with LoginTvDialog's
                    // LoginStatus, that dismisses the dialog first.
                    LoginStatusManager.getInstance().getLoginStatus().onComplete(true);
                    Launcher.getInstance().callNativeLogin(0, response);
                }
            });
        }
    }
}
