/*
 * Login dialog that hosts one page in a FragmentLayoutManager set on its root view. On creation it
 * puts a LoginStatus into LoginStatusManager that closes the dialog and calls the listener only on
 * success. It then shows the phone or WeChat page, or starts a guest login with that same
 * LoginStatus. Key events go to the manager first, and dismissal finishes the current page and
 * releases the manager.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.LoginStatus;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;
import com.lordalia.stvgamesdk.plugin.widgets.base.BaseFragmentLayout;
import com.lordalia.stvgamesdk.plugin.widgets.base.FragmentLayoutManager;
import com.lordalia.stvgamesdk.plugin.widgets.loginmoudle.LoginByPhoneLayout;
import com.lordalia.stvgamesdk.plugin.widgets.loginmoudle.LoginByWechatLayout;
import com.lordalia.stvgamesdk.plugin.widgets.loginmoudle.LoginStatusManager;

/**
 * One way to log in, by type: 0 phone number and SMS code, 1 WeChat QR code, 2 guest. A finished
 * login closes it and tells the LoginCompleteListener; a cancelled one only closes it.
 */
public class LoginTvDialog extends BaseDialog {
    private final int type;
    private final FragmentLayoutManager manager = new FragmentLayoutManager();
    private LoginCompleteListener loginCompleteListener;

    public interface TvDialogCallback {
        void onDispatchKeyEvent(int keyCode, KeyEvent event);
    }

    public interface LoginCompleteListener {
        void onComplete();
    }

    public enum LoginType {
        WeiXin, SMS, Guest, Other, Synch
    }

    public LoginTvDialog(Activity activity, int type) {
        super(activity);
        this.type = type;
    }

    public void setLoginCompleteListener(LoginCompleteListener listener) {
        loginCompleteListener = listener;
    }

    @Override
    public int getLayout() {
        return R.layout.layout_login_tv_dialog;
    }

    @Override
    public void initView(View rooView) {
        manager.setUp((FrameLayout) rooView);
        // Set before any page is created, since the pages and the guest login read it from
        // LoginStatusManager; it replaces any earlier one.
        LoginStatusManager.getInstance().setLoginStatus(new LoginStatus() {
            @Override
            public void onComplete(boolean isSuccess) {
                dismiss();
                if (isSuccess && loginCompleteListener != null) {
                    loginCompleteListener.onComplete();
                }
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The current page's onFinish runs before release; a null page, when none is
                // current, is skipped.
                BaseFragmentLayout page = manager.getCurrentLayout();
                if (page != null) {
                    page.onFinish();
                }
                manager.release();
            }
        });
        // Any type other than 0 or 1, negative ones included, means guest login.
        if (type == 0) {
            manager.show(new LoginByPhoneLayout(mContext));
        } else if (type == 1) {
            manager.show(new LoginByWechatLayout(mContext));
        } else {
            showLoadingView();
            UserLogin.guestLogin(mContext, LoginStatusManager.getInstance().getLoginStatus());
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The manager gets the first chance at each key; only keys for which it returns false
        // reach the dialog's default handling.
        return manager.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }
}
