/*
 * Dialog that starts a guest login through UserLogin as soon as it is created and shows the
 * loading spinner while that runs.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.view.View;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.LoginStatus;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;

/**
 * The guest login as a dialog: it shows while the login runs, then tells the LoginStatus.
 */
public class FastLoginDialog extends BaseDialog {
    private final LoginStatus loginStatus;

    public FastLoginDialog(Context context, LoginStatus loginStatus) {
        super(context);
        this.loginStatus = loginStatus;
    }

    @Override
    public int getLayout() {
        return R.layout.layout_login_tv_dialog;
    }

    @Override
    public void initView(View rooView) {
        showLoadingView();
        UserLogin.guestLogin(mContext, new LoginStatus() {
            @Override
            public void onComplete(boolean isSuccess) {
                // Dismisses before passing on the result, so the caller's LoginStatus runs with
                // this dialog already closing; success and failure both close it.
                dismiss();
                loginStatus.onComplete(isSuccess);
            }
        });
    }
}
