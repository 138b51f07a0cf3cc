/*
 * User-centre dialog that wires five entry buttons and, once created, fetches the user info to
 * fill in the name and the balance. Each entry opens its own dialog on top; the game-detail entry
 * does so only after fetching this game's info. show and dismiss keep the static userCenterDialog
 * pointing at the open instance.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.GameInfo;
import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;
import com.lordalia.stvgamesdk.plugin.giftmoudle.GameGiftPackageDialog;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.scoremoudle.ScoreCenterDialog;
import com.lordalia.stvgamesdk.plugin.utils.MoneyFormat;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;

/**
 * The user centre: the user's name and y币, and the entries to tasks, coupons, gifts, the wallet
 * and this game's detail.
 */
public class UserCenterDialog extends BaseDialog implements View.OnClickListener {

    /**
     * The user centre showing, else null.
     */
    public static UserCenterDialog userCenterDialog;
    private TextView tvUserName;
    private TextView tvYCoin;

    public UserCenterDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_user_center_dialog;
    }

    @Override
    public void initView(View rooView) {
        tvUserName = (TextView) rooView.findViewById(R.id.tv_user_name);
        tvYCoin = (TextView) rooView.findViewById(R.id.tv_y_coin);
        // Every id here must exist in the layout and have a case in onClick; an id missing from
        // the layout makes findViewById return null and the loop throw.
        int[] entries = {R.id.btn_task_center, R.id.btn_coupon, R.id.btn_gift, R.id.btn_wallet, R.id.btn_game_detail};
        for (int id : entries) {
            rooView.findViewById(id).setOnClickListener(this);
        }
        getServerInfo();
    }

    /**
     * Writes to the views set by initView, so a call made before the dialog is created fails on
     * the null views once the response arrives.
     */
    public void getServerInfo() {
        Api.ucGetUserInfo(mContext, new JsonCallback<UCUserInfo>() {
            @Override
            public void onError(Exception e) {
                ToastUtil.show(mContext, e.getMessage());
            }

            @Override
            public void onResponse(UCUserInfo response) {
                tvUserName.setText(response.getUserName());
                tvYCoin.setText(MoneyFormat.formatMoney(response.getyCoin()) + "y币");
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show; each show takes over the static slot, so with two open, the later
        // one wins.
        userCenterDialog = this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the slot only if it still points at this instance, so dismissing an older dialog
        // leaves a newer one registered.
        if (userCenterDialog == this) {
            userCenterDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_task_center:
                new ScoreCenterDialog(mContext).show();
                break;
            case R.id.btn_coupon:
                new UserCouponMall(mContext).show();
                break;
            case R.id.btn_gift:
                new GameGiftPackageDialog(mContext).show();
                break;
            case R.id.btn_wallet:
                new UserWalletDialog(mContext).show();
                break;
            case R.id.btn_game_detail:
                // The detail dialog opens only on a successful response; on failure only a toast
                // shows.
                Api.getGameInfo(mContext, Launcher.mAppId, new JsonCallback<GameInfo>() {
                    @Override
                    public void onError(Exception e) {
                        ToastUtil.show(mContext, e.getMessage());
                    }

                    @Override
                    public void onResponse(GameInfo response) {
                        new GameDetailDialog(mContext, response).show();
                    }
                });
                break;
            default:
                break;
        }
    }
}
