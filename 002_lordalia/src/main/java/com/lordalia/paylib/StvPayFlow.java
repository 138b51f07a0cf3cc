/*
 * Drives one payment through the TV pay dialog. start asks the server to register the order, and
 * the PayFlags it returns decide what the QRCodeDialog offers. show wires the dialog's listeners
 * and starts polling. Focus on a pay type fetches that channel's QR code, and the phone button
 * pays in y币 directly. run re-queries the order status every 2 s until it reads 1 or the dialog
 * closes. A y币 success and a paid status both go through paid, which acts only while the dialog
 * shows.
 */
package com.lordalia.paylib;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.lordalia.paylib.view.QRCodeDialog;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.bean.CheckOrderStatus;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.windows.UserCouponMall;

/**
 * One order through the pay dialog: registered with the server, then its status is polled every
 * 2 s while the dialog shows.
 */
public class StvPayFlow implements Runnable {
    private final Context mContext;
    private final StvPayInfo info;
    private final Launcher.SdkListener listener;
    private final QRCodeDialog dialog;
    /**
     * Bound to the main looper, so the polling run and the deferred focus checks execute on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The server's answer to prePay: whether y币 and the QR (R币) channels may pay this order.
     */
    public static class PayFlags {
        /**
         * Passed as they come to the dialog's setyCoinFlag and setrCoinFlag; this class gives
         * their values no meaning of its own.
         */
        private String yCoinFlag;
        private String rCoinFlag;
        /**
         * Passed to QRCodeDialog.setRebate before the dialog shows.
         */
        private boolean rebate;
    }

    public StvPayFlow(Context context, StvPayInfo info, Launcher.SdkListener listener) {
        mContext = context;
        this.info = info;
        this.listener = listener;
        // The dialog is built up front but shown only after prePay answers.
        dialog = new QRCodeDialog(context);
    }

    public void start() {
        Api.prePay(mContext, info, new JsonCallback<PayFlags>() {
            @Override
            public void onError(Exception e) {
                ToastUtil.show(mContext, "下单失败：" + e.getMessage());
                // A failed prePay never shows the dialog or starts polling; the game just gets a
                // false pay result.
                tell(false);
            }

            @Override
            public void onResponse(PayFlags flags) {
                show(flags);
            }
        });
    }

    private void show(PayFlags flags) {
        dialog.setPayTypeFocuslsn(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, boolean hasFocus) {
                // Focus can come before the dialog shows and forbids the QR types, so the channel
                // opens on the next turn, if the button is still focused and allowed.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (v.hasFocus() && v.isFocusable()) {
                            openChannel((String) v.getTag());
                        }
                    }
                });
            }
        });
        dialog.setPhonePayClickLsn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // y币 pay skips the QR code. A successful answer goes straight to paid, while an
                // error only shows a toast and leaves the dialog open for another try.
                Api.yCoinPay(mContext, info.getOrderId(), new JsonCallback<String>() {
                    @Override
                    public void onError(Exception e) {
                        ToastUtil.show(mContext, "y币支付失败：" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response) {
                        paid();
                    }
                });
            }
        });
        dialog.setQRDialogOnKeyLsn(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                // Only the key-up of Back ends the flow, so one press is reported once; returning
                // true consumes the event.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    dialog.dismissQRDialog();
                    tell(false);
                    return true;
                }
                return false;
            }
        });
        dialog.setRebate(flags.rebate);
        dialog.setrCoinFlag(flags.rCoinFlag);
        dialog.setyCoinFlag(flags.yCoinFlag);
        dialog.showTVPayDialog(info.getCashFee(), info.getCpName(), info.getBody());
        // The first poll runs 2 s after the dialog shows, and run then reschedules itself.
        mHandler.postDelayed(this, 2000);
    }

    private void openChannel(final String channel) {
        dialog.updateUI(channel);
        // ypay has no QR code, so only the other channels fetch one; updateUI still runs for every
        // channel.
        if (!PayType.ypay.getCode().equals(channel)) {
            Api.getPayCode(mContext, info.getOrderId(), channel, new JsonCallback<String>() {
                @Override
                public void onError(Exception e) {
                    ToastUtil.show(mContext, "获取支付二维码失败");
                }

                @Override
                public void onResponse(String url) {
                    dialog.showQRImage(url, channel);
                }
            });
        }
    }

    @Override
    public void run() {
        // Once the dialog is gone no new post is made, which ends the polling loop.
        if (!dialog.isShowing()) {
            return;
        }
        Api.orderCallback(mContext, info.getOrderId(), new JsonCallback<CheckOrderStatus>() {
            @Override
            public void onError(Exception e) {
                // A network error does not stop polling; it uses the same 2 s retry as an unpaid
                // status.
                mHandler.postDelayed(StvPayFlow.this, 2000);
            }

            @Override
            public void onResponse(CheckOrderStatus response) {
                // Only status 1 counts as paid; any other value keeps polling.
                if (response.getOrderStatus() == 1) {
                    paid();
                } else {
                    mHandler.postDelayed(StvPayFlow.this, 2000);
                }
            }
        });
    }

    private void paid() {
        // Stops a late poll or y币 answer from reporting after the dialog was closed, e.g. by Back.
        if (!dialog.isShowing()) {
            return;
        }
        dialog.dismissQRDialog();
        tell(true);
        // Only goodsType 1 orders, and only while a UserCouponMall instance exists, ask the mall
        // to recheck the order.
        if (info.getGoodsType() == 1 && UserCouponMall.INSTANCE != null) {
            UserCouponMall.INSTANCE.checkOrderStatus(info.getOrderId());
        }
    }

    private void tell(boolean paid) {
        // With no listener the result is dropped.
        if (listener != null) {
            listener.onPayResult(paid);
        }
    }
}
