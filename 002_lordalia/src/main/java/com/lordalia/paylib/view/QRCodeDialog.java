/*
 * Builds and drives a full-screen payment dialog navigated with a D-pad. It has a left column of
 * pay-type buttons, a QR panel showing amount, product and source, a help page indicator, and a
 * y-coin panel with its own pay button. The outer class owns the Dialog and one QRDialogView and
 * acts as their controller. Callers open it with showTVPayDialog, pass a channel code to updateUI
 * to switch panels, and hand the QR payload to showQRImage. mCurChannel links those last two
 * calls, so a payload for a channel that is no longer current is dropped. For the ypay channel,
 * getServerInfo fetches the balance and rewires the pay button; the rebate, rCoinFlag and
 * yCoinFlag values decide which buttons stay visible, focusable or dimmed.
 */
package com.lordalia.paylib.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordalia.paylib.PayType;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;
import com.lordalia.stvgamesdk.plugin.framework.utils.BitmapUtil;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.MoneyFormat;
import com.lordalia.stvgamesdk.plugin.utils.QRCodeUtil;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;
import com.lordalia.stvgamesdk.plugin.widgets.PageIndicator;
import com.lordalia.stvgamesdk.plugin.windows.UserWalletDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class QRCodeDialog {
    private static final String TAG = "PaySelectModeWindow";
    /**
     * ID_RL_PAY is exactly ID_PRODUCT_TITLE - 1. The ids ID_RL_PAY through ID_PRODUCT_TITLE + 9
     * therefore form one run of eleven distinct values, and the offsets used in initYPayView
     * cannot collide with ID_RL_PAY.
     */
    private static final int ID_RL_PAY = 1861039395;
    private static final int ID_PRODUCT_TITLE = 1861039396;
    public static Bitmap qrBitmap;
    private static final int JD_PAY_ID = 5;
    private static final int ZFB_HB_PAY_ID = 4;
    private Context mContext;
    private Dialog dialog;
    /**
     * The single content view of the dialog, created once in the constructor and reused across
     * every show, updateUI and showQRImage call.
     */
    private QRDialogView payView;
    /**
     * Set only by updateUI from the matched channel code. It stays null until a known channel has
     * been passed, and an unknown code leaves the previous value in place.
     */
    private PayType mPayType = null;
    /**
     * The channel most recently passed to updateUI. showQRImage draws a QR code only when its
     * channel argument equals this value.
     */
    private String mCurChannel;

    public static boolean isPhone = false;

    /**
     * The caller's pay listener, kept so getServerInfo can put it back on btnPay after it was
     * swapped for the wallet-opening listener.
     */
    private View.OnClickListener lsn;

    private static final String PAY_BTN_STRING = "立即支付";

    /**
     * View ids 1, 2 and 3 are given to yPayBtn, btnPay and zfbBtn. The nextFocus links refer to
     * views by these ids, so they must stay unique in the dialog's view tree.
     */
    private static final int YPAY_BTN_ID = 0x000000001;
    private static final int YPAY_PAY_ID = 0x000000002;
    private static final int ZFB_PAY_ID = 0x000000003;

    /**
     * Instance field initializers, including keyListener and isRequest, run before this body.
     * keyListener is therefore already non-null when QRDialogView's constructor attaches it to the
     * buttons.
     */
    public QRCodeDialog(Context context) {
        this.mContext = context;
        payView = new QRDialogView(mContext);
        dialog = new Dialog(mContext, R.style.StvPayDialog);
        dialog.setContentView(payView);
        // Cancel and dismiss both drop the QR bitmap from the ImageView. A reopened dialog then
        // starts without the previous code, and the view no longer holds a reference to that
        // bitmap.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                payView.getQRImageView().setImageBitmap(null);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                payView.getQRImageView().setImageBitmap(null);
            }
        });
        // The window attributes are replaced after setContentView, so the dialog window fills the
        // screen in both directions.
        WindowManager.LayoutParams lps = dialog.getWindow().getAttributes();
        lps.width = WindowManager.LayoutParams.MATCH_PARENT;
        lps.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lps);
    }

    public void setQRDialogOnKeyLsn(DialogInterface.OnKeyListener lsn) {
        dialog.setOnKeyListener(lsn);
    }

    /**
     * Besides attaching the listener now, stores it in lsn. A later getServerInfo response may
     * replace btnPay's listener and then restore this one when the balance suffices. If this
     * method was never called, that restore sets a null listener.
     */
    public void setPhonePayClickLsn(View.OnClickListener lsn) {
        this.lsn = lsn;
        payView.setPhonePayClickLsn(lsn);
    }

    /**
     * Covers the six pay-type buttons, including yPayBtn, but not btnPay, so focus moving onto the
     * pay button does not reach this listener.
     */
    public void setPayTypeFocuslsn(View.OnFocusChangeListener lsn) {
        payView.getWxBtn().setOnFocusChangeListener(lsn);
        payView.getZfbBtn().setOnFocusChangeListener(lsn);
        payView.getZfbhbBtn().setOnFocusChangeListener(lsn);
        payView.getQQBtn().setOnFocusChangeListener(lsn);
        payView.getyPayBtn().setOnFocusChangeListener(lsn);
        payView.getJdBtn().setOnFocusChangeListener(lsn);
    }

    /**
     * The amount, cp name and product name are written only when the dialog was not already
     * showing. A second call while it is visible changes nothing, so dismiss first to show new
     * values. updatePayType runs after show() and reads isRebate and rCoinFlag at that moment, so
     * setRebate and setrCoinFlag must come before this call.
     */
    public void showTVPayDialog(String amount, String cpName, String pName) {
        if (!dialog.isShowing()) {
            dialog.show();
            payView.updatePayType(mPayType, amount, cpName, pName);
        }
    }

    /**
     * Resets the QR panel to its loading state: spinner shown, logo hidden, previous bitmap
     * cleared. It then picks the panel and guide pages for the channel code. A null channel throws
     * at the first equals call. A code matching no branch leaves mPayType, the guide images and
     * the scan text from the previous call, but still shows the indicator and info view.
     */
    public void updateUI(String channel) {
        payView.getProgressBar().setVisibility(View.VISIBLE);
        payView.getQRLogoView().setVisibility(View.GONE);
        payView.getQRImageView().setImageBitmap(null);
        mCurChannel = channel;
        List<Integer> guidesRes = new ArrayList<>();
        payView.getPageIndicator().setVisibility(View.VISIBLE);
        payView.infosview.setVisibility(View.VISIBLE);
        // INVISIBLE, unlike GONE, keeps rlRoot's space in the horizontal LinearLayout, so the
        // y-coin panel is hidden without re-measuring the row.
        payView.rlRoot.setVisibility(View.INVISIBLE);
        if (channel.equals(PayType.tenpay.getCode())) {
            mPayType = PayType.tenpay;
            guidesRes.add(R.drawable.wx_help1);
            guidesRes.add(R.drawable.wx_help2);
            guidesRes.add(R.drawable.wx_help3);
            payView.getPageIndicator().setGuideImage(guidesRes);
            payView.setScanText("使用微信扫描二维码");
        } else if (channel.equals(PayType.alipay.getCode())) {
            mPayType = PayType.alipay;
            guidesRes.add(R.drawable.zfb_help1);
            guidesRes.add(R.drawable.zfb_help2);
            payView.getPageIndicator().setGuideImage(guidesRes);
            payView.setScanText("使用支付宝扫描二维码");
        } else if (channel.equals(PayType.huabeiqrpay.getCode())) {
            mPayType = PayType.huabeiqrpay;
            guidesRes.add(R.drawable.zfb_help1);
            guidesRes.add(R.drawable.zfb_help2);
            guidesRes.add(R.drawable.zfbhb_help3);
            guidesRes.add(R.drawable.zfbhb_help4);
            guidesRes.add(R.drawable.zfbhb_help5);
            payView.getPageIndicator().setGuideImage(guidesRes);
            payView.setScanText("使用支付宝扫描二维码");
        } else if (channel.equals(PayType.qqpay.getCode())) {
            mPayType = PayType.qqpay;
            guidesRes.add(R.drawable.qq_guide1);
            guidesRes.add(R.drawable.qq_guide2);
            guidesRes.add(R.drawable.qq_guide3);
            payView.getPageIndicator().setGuideImage(guidesRes);
            payView.setScanText("使用QQ扫描二维码");
        } else if (channel.equals(PayType.ypay.getCode())) {
            // Only the ypay branch shows the y-coin panel and hides the QR info and help
            // indicator. It then starts a balance fetch, so each switch to ypay refreshes the
            // balance unless a request is already in flight.
            mPayType = PayType.ypay;
            payView.getPageIndicator().setVisibility(View.GONE);
            payView.infosview.setVisibility(View.GONE);
            payView.payTypeLayout.setVisibility(View.VISIBLE);
            payView.rlRoot.setVisibility(View.VISIBLE);
            getServerInfo();
        } else if (channel.equals(PayType.jd2dcodepay.getCode())) {
            mPayType = PayType.jd2dcodepay;
            guidesRes.add(R.drawable.jd_page1);
            guidesRes.add(R.drawable.jd_page2);
            payView.getPageIndicator().setGuideImage(guidesRes);
            payView.setScanText("使用京东扫描二维码");
        }
    }

    /**
     * After hiding yPayBtn, focus is moved to zfbhbBtn so focus does not stay on a view that is
     * now GONE.
     */
    public void hideYPayBtn() {
        if (payView != null) {
            payView.hideYPayBtn();
            payView.getZfbhbBtn().requestFocus();
        }
    }

    public void showYPayBtn() {
        if (payView != null) {
            payView.showYPayBtn();
        }
    }


    /**
     * Read by updatePayType when the dialog is shown. A true value dims and disables the five
     * non-y buttons for that showing.
     */
    public void setRebate(boolean rebate) {
        if (payView != null) {
            payView.setRebate(rebate);
        }
    }

    /**
     * Only "Y", compared ignoring case, shows yPayBtn. Any other value, null included, hides it
     * and moves focus to zfbhbBtn. The flag is stored on the view first, so it is set even when
     * the button state change is the only visible effect.
     */
    public void setyCoinFlag(String flag) {
        if (payView != null) {
            payView.setyCoinFlag(flag);
        }
        if ("Y".equalsIgnoreCase(flag)) {
            showYPayBtn();
        } else {
            hideYPayBtn();
        }
    }

    /**
     * Stored for updatePayType, where an "N" value, compared ignoring case, dims and disables the
     * non-y pay buttons. Set it before showTVPayDialog for it to apply.
     */
    public void setrCoinFlag(String flag) {
        if (payView != null) {
            payView.setrCoinFlag(flag);
        }
    }

    /**
     * Dismissing fires the OnDismissListener from the constructor, which clears the QR bitmap.
     */
    public void dismissQRDialog() {
        dialog.dismiss();
        Log.e("qrcodecancel", "支付取消");
    }

    public boolean isShowing() {
        return dialog == null ? false : dialog.isShowing();
    }

    /**
     * Guards getServerInfo so overlapping balance requests are not started. It is cleared in both
     * the error and the response callback, so a failed request allows a retry.
     */
    private boolean isRequest = false;

    /**
     * Treats amount as hundredths of the display unit: "1500" becomes 15.0 before
     * MoneyFormat.formatMoney. Null or empty gives the fixed error text. A non-numeric string
     * throws NumberFormatException out of this method.
     */
    public static CharSequence getDisplayAmount(String amount) {
        String s;
        if (!TextUtils.isEmpty(amount)) {
            double amountYuan = Double.valueOf(amount) / 100;
            s = MoneyFormat.formatMoney(amountYuan);
        } else {
            s = "金额错误";
        }
        return s;
    }

    /**
     * Returns 0 when parsing fails for any reason, including null, which Double.valueOf rejects
     * with an exception caught here. A missing amount therefore compares as zero in getServerInfo.
     */
    public static double str2Double(String doubleValue) {
        double result = 0;
        try {
            result = Double.valueOf(doubleValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Does nothing unless InitInfo reports a stored token. Otherwise it opens the wallet dialog
     * first and then dismisses this one, so both are not left showing.
     */
    private void showWallet() {
        if (InitInfo.isHasTk(mContext)) {
            UserWalletDialog walletDialog = new UserWalletDialog(mContext);
            walletDialog.show();
            dismissQRDialog();
        }
    }

    /**
     * Requests the user's info and, on response, fills the account name and balance on the y-coin
     * panel. It then chooses what btnPay does by comparing the balance with the order amount.
     * Skipped entirely while a request is pending or when no user token is stored.
     */
    public void getServerInfo() {
        if (!isRequest) {
            String userTk = InitInfo.getUserTk(mContext);
            // With an empty token isRequest stays false, so a later call can still try once a
            // token exists.
            if (!TextUtils.isEmpty(userTk)) {
                isRequest = true;
                Api.ucGetUserInfo(mContext, new JsonCallback<UCUserInfo>() {
                    @Override
                    public void onError(Exception e) {
                        isRequest = false;
                    }

                    @Override
                    public void onResponse(UCUserInfo response) {
                        isRequest = false;
                        payView.tvBalance.setText(MoneyFormat.formatMoney(response.getyCoin()) + "y币");
                        payView.tvAccountName.setText(response.getNickName());
                        // Converts the balance into the same hundredths unit as the amount string,
                        // truncating toward zero. For example, yCoin 12.5 gives 1250, and 0.999
                        // gives 99 rather than 100.
                        int balance = (int) (response.getyCoin() * 100.0);
                        double amount = str2Double(payView.getAmount());
                        // Example: a balance of 1250 against an amount of "1500" is short, so the
                        // button switches to the buy-y-coin text and its click opens the wallet. A
                        // balance of 1500 or more restores the normal pay text and the caller's
                        // listener.
                        if (balance < amount) {
                            payView.btnPay.setText("购买y币");
                            payView.setPhonePayClickLsn(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showWallet();
                                }
                            });
                        } else {
                            payView.btnPay.setText(PAY_BTN_STRING);
                            payView.setPhonePayClickLsn(lsn);
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds the QR bitmap from url with the centre-logo drawable passed to QRCodeUtil, then swaps
     * the spinner for the image. Channel must be non-null, since equals is called on it.
     */
    public void showQRImage(String url, String channel) {
        LOG.zz(TAG, "QRImage = " + url);
        // Drops results for any channel other than the one last passed to updateUI, so a slow
        // reply for a previous selection cannot replace the current code.
        if (channel.equals(mCurChannel)) {
            try {
                Bitmap logoBitmap = BitmapUtil.createBitmapFromResource(mContext, R.drawable.qr_center_logo_text);
                Bitmap bitmap = QRCodeUtil.generateQrCodeBitmap(mContext, url, logoBitmap);
                // The spinner is hidden only after generation succeeds. If generating the bitmap
                // throws, the exception is logged and the spinner stays visible with no image.
                payView.getProgressBar().setVisibility(View.GONE);
                payView.getQRLogoView().setVisibility(View.GONE);
                payView.getQRImageView().setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
                LOG.zz(TAG, "initContentView e = " + e.getMessage());
            }
        }
    }

    /**
     * Returns a new ARGB_8888 copy of bitmap with corners rounded at a fixed 20 px radius; the
     * input bitmap is not modified. A null input returns null.
     */
    public static Bitmap toRoundCorner(Bitmap bitmap) {
        Bitmap output = null;
        if (bitmap == null) {
            return null;
        }
        output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = 20;
        paint.setAntiAlias(true);
        // Starts the output fully transparent, so pixels outside the rounded rectangle stay
        // transparent after compositing.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // SRC_IN keeps source pixels only where the destination (the rounded rectangle) is opaque,
        // so the bitmap is clipped to the round shape. The grey colour above matters only through
        // its full alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Horizontal root layout of the dialog. Its children, left to right, are the pay-type column,
     * the QR info view, the help page indicator and the y-coin panel. The outer class switches
     * between the QR view and the y-coin panel by visibility alone.
     */
    private class QRDialogView extends LinearLayout {
        /**
         * Design-unit width of the left column and of each button in it, scaled through
         * DisplayHelper.int4scalX at every use.
         */
        public static final int leftMenuWidth = 400;
        private PayTpyeButton wxBtn;
        private PayTpyeButton zfbBtn;
        private PayTpyeButton zfbhbBtn;
        private PayTpyeButton qqBtn;
        private PayTpyeButton yPayBtn;
        private PayTpyeButton jdBtn;
        public Button btnPay;
        private ImageView qrLogo;
        private ImageView qrImage;
        private ImageView progressBar;
        private TextView amountText;
        private TextView cp;
        private TextView name;
        private TextView scanText;
        private String mAmount;
        private PageIndicator pageIndicator;
        private String yCoinFlag;
        private String rCoinFlag;

        private boolean isRebate;
        /**
         * One rounded background drawable, created in initView and set on nameLayout, qrBoxLayout
         * and yPayContentRoot.
         */
        private GradientDrawable bg;

        public boolean isRebate() {
            return isRebate;
        }

        public void setRebate(boolean rebate) {
            isRebate = rebate;
        }

        public String getrCoinFlag() {
            return rCoinFlag;
        }

        public void setrCoinFlag(String rCoinFlag) {
            this.rCoinFlag = rCoinFlag;
        }

        public String getyCoinFlag() {
            return yCoinFlag;
        }

        public PageIndicator getPageIndicator() {
            return pageIndicator;
        }

        public void setyCoinFlag(String yCoinFlag) {
            this.yCoinFlag = yCoinFlag;
        }

        /**
         * Background and orientation are set before initView, which adds children in the order
         * that defines their left-to-right placement.
         */
        public QRDialogView(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(R.color.pay_bg_color));
            setOrientation(LinearLayout.HORIZONTAL);
            initView();
        }

        public String getAmount() {
            return mAmount;
        }

        public ImageView getQRLogoView() {
            return qrLogo;
        }

        public ImageView getQRImageView() {
            return qrImage;
        }

        private PayTpyeButton getWxBtn() {
            return wxBtn;
        }

        private PayTpyeButton getZfbBtn() {
            return zfbBtn;
        }

        private PayTpyeButton getZfbhbBtn() {
            return zfbhbBtn;
        }

        private PayTpyeButton getQQBtn() {
            return qqBtn;
        }

        private PayTpyeButton getyPayBtn() {
            return yPayBtn;
        }

        public PayTpyeButton getJdBtn() {
            return jdBtn;
        }

        public void setScanText(String text) {
            scanText.setText(text);
        }

        /**
         * Writes the amount, source and product into both the QR panel and the y-coin panel, and
         * stores the raw amount for getServerInfo's balance check. It then enables or dims the
         * non-y pay buttons. amount must be a decimal string: null or empty makes the BigDecimal
         * constructor throw after the text fields are filled.
         */
        public void updatePayType(PayType mPayType, String amount, String cpName, String pName) {
            LOG.zz(TAG, "amount = " + amount);
            mAmount = amount;
            amountText.setText(getDisplayAmount(amount));
            cp.setText(cpName);
            name.setText(pName);

            tvGoodsName.setText(pName);
            tvPrice.setText("" + getDisplayAmount(amount));
            tvFrom.setText(cpName);
            // BigDecimal compareTo ignores scale, so "0", "0.00" and "0.0" all count as zero here.
            int comparedToZero = new BigDecimal(amount).compareTo(new BigDecimal("0.0"));
            // Any of three cases (zero amount, rebate on, or rCoinFlag "N") calls setForbid(false,
            // 0.2f). That makes the five non-y buttons unfocusable, unclickable and 20% opaque,
            // leaving yPayBtn as the only selectable pay type. Otherwise they are enabled at full
            // opacity.
            if (comparedToZero == 0 || isRebate() || "N".equalsIgnoreCase(getrCoinFlag())) {
                setForbid(false, 0.2f);
            } else {
                setForbid(true, 1f);
            }
        }

        /**
         * bg must exist before the two builders that set it as a background. The call order then
         * fixes the child order: pay column and info view, then page indicator, then y-coin panel.
         */
        private void initView() {
            this.bg = SelectorUtil.getDrawable(com.lordalia.stvgamesdk.plugin.utils.DisplayHelper.getInstance(mContext).getSizeByMinWidth(8), Color.parseColor("#4d484857"));
            initPayInfoView();
            initHelpView();
            initYPayView();
        }

        /**
         * Builds the left pay-type column and the QR info view, and adds both to this layout last.
         * Buttons are added top to bottom in this order: header, y-coin, zfbhb, jd, wx, zfb, qq.
         */
        private void initPayInfoView() {
            LinearLayout.LayoutParams payTypeLayoutLP = new LinearLayout.LayoutParams(DisplayHelper.int4scalX(leftMenuWidth), LayoutParams.MATCH_PARENT);
            payTypeLayout = new LinearLayout(mContext);
            payTypeLayout.setLayoutParams(payTypeLayoutLP);
            payTypeLayout.setBackgroundResource(R.drawable.pay_left_bg);
            payTypeLayout.setOrientation(LinearLayout.VERTICAL);

            //checkout
            LinearLayout checkOut = new LinearLayout(mContext);
            checkOut.setGravity(Gravity.CENTER_VERTICAL);
            checkOut.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams checkOutParams = new LinearLayout.LayoutParams(DisplayHelper.int4scalX(leftMenuWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
            checkOutParams.leftMargin = DisplayHelper.int4scalX(89);
            checkOutParams.topMargin = DisplayHelper.int4scalX(72);
            checkOutParams.bottomMargin = DisplayHelper.int4scalX(72);
            checkOut.setLayoutParams(checkOutParams);

            ImageView payIcon = new ImageView(mContext);
            LinearLayout.LayoutParams payIconParams = new LinearLayout.LayoutParams(DisplayHelper.int4scalX(45), DisplayHelper.int4scalX(45));
            payIcon.setLayoutParams(payIconParams);
            payIcon.setBackgroundResource(R.drawable.icon_pay);
            checkOut.addView(payIcon);
            LinearLayout.LayoutParams textBtnLP = new LinearLayout.LayoutParams(DisplayHelper.int4scalX(leftMenuWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
            textBtnLP.gravity = Gravity.CENTER;
            textBtnLP.leftMargin = DisplayHelper.int4scalX(25);
            TextView text = new TextView(mContext);
            text.setLayoutParams(textBtnLP);
            text.setTextSize(DisplayHelper.getTextScaleSize(46));
            text.setTextColor(Color.WHITE);
            text.setText("收银台");
            checkOut.addView(text);

            payTypeLayout.addView(checkOut);

            //支付y币
            LinearLayout.LayoutParams yPayBtnLP = new LinearLayout.LayoutParams(DisplayHelper.int4scalX(leftMenuWidth), DisplayHelper.int4scalX(154));
            // yPayBtn's right focus goes to btnPay on the y-coin panel. It has no keyListener, so
            // D-pad right from here is not consumed and can reach the pay button.
            yPayBtn = new PayTpyeButton(mContext);
            yPayBtn.setId(YPAY_BTN_ID);
            yPayBtn.setNextFocusRightId(YPAY_PAY_ID);
            yPayBtn.setLayoutParams(yPayBtnLP);
            yPayBtn.setTextSize(DisplayHelper.getTextScaleSize(46));
            yPayBtn.setFocusable(true);
            yPayBtn.setTag(PayType.ypay.getCode());
            yPayBtn.setIcon(R.drawable.icon_pay_y_coin);
            yPayBtn.setText("y币");
            payTypeLayout.addView(yPayBtn);
            //支付花呗
            LinearLayout.LayoutParams zfbhbBtnLP = new LinearLayout.LayoutParams(DisplayHelper.int4scalX(leftMenuWidth), DisplayHelper.int4scalX(154));
            zfbhbBtn = new PayTpyeButton(mContext);
            zfbhbBtn.setId(ZFB_HB_PAY_ID);
            zfbhbBtn.setLayoutParams(zfbhbBtnLP);
            zfbhbBtn.setTextSize(DisplayHelper.getTextScaleSize(46));
            // zfbhbBtn starts selected; it is also where hideYPayBtn sends focus.
            zfbhbBtn.setSelected(true);
            zfbhbBtn.setFocusable(true);
            zfbhbBtn.setTag(PayType.huabeiqrpay.getCode());
            zfbhbBtn.setText("花呗");
            zfbhbBtn.setRecommend(true);
            zfbhbBtn.setIcon(R.drawable.icon_pay_hb);
            // Consumes D-pad right on this button so focus cannot move from the column into the
            // content area.
            zfbhbBtn.setOnKeyListener(keyListener);
            payTypeLayout.addView(zfbhbBtn);

            LinearLayout.LayoutParams jdBtnLP = new LinearLayout.LayoutParams(DisplayHelper.int4scalX(leftMenuWidth), DisplayHelper.int4scalX(154));
            jdBtn = new PayTpyeButton(mContext);
            jdBtn.setLayoutParams(jdBtnLP);
            jdBtn.setTextSize(DisplayHelper.getTextScaleSize(46));
            jdBtn.setFocusable(true);
            jdBtn.setTag(PayType.jd2dcodepay.getCode());
            jdBtn.setIcon(R.drawable.icon_jingdong_ch);
            jdBtn.setText("京东白条");
            jdBtn.setOnKeyListener(keyListener);
            payTypeLayout.addView(jdBtn);

            LinearLayout.LayoutParams wxBtnLP = new LinearLayout.LayoutParams(DisplayHelper.int4scalX(leftMenuWidth), DisplayHelper.int4scalX(154));
            wxBtn = new PayTpyeButton(mContext);
            wxBtn.setLayoutParams(wxBtnLP);
            wxBtn.setTextSize(DisplayHelper.getTextScaleSize(46));
            wxBtn.setFocusable(true);
            wxBtn.setIcon(R.drawable.icon_pay_wechat);
            wxBtn.setText("微信");
            wxBtn.setTag(PayType.tenpay.getCode());
            wxBtn.setOnKeyListener(keyListener);
            payTypeLayout.addView(wxBtn);

            //支付宝
            LinearLayout.LayoutParams zfbBtnLP = new LinearLayout.LayoutParams(DisplayHelper.int4scalX(leftMenuWidth), DisplayHelper.int4scalX(154));
            zfbBtn = new PayTpyeButton(mContext);
            zfbBtn.setId(ZFB_PAY_ID);
            zfbBtn.setLayoutParams(zfbBtnLP);
            zfbBtn.setTextSize(DisplayHelper.getTextScaleSize(46));
            zfbBtn.setFocusable(true);
            zfbBtn.setTag(PayType.alipay.getCode());
            zfbBtn.setIcon(R.drawable.icon_pay_ali);
            zfbBtn.setText("支付宝");
            zfbBtn.setOnKeyListener(keyListener);
            payTypeLayout.addView(zfbBtn);

            LinearLayout.LayoutParams qqBtnLP = new LinearLayout.LayoutParams(DisplayHelper.int4scalX(leftMenuWidth), DisplayHelper.int4scalX(154));
            qqBtn = new PayTpyeButton(mContext);
            qqBtn.setLayoutParams(qqBtnLP);
            qqBtn.setTextSize(DisplayHelper.getTextScaleSize(46));
            qqBtn.setFocusable(true);
            qqBtn.setTag(PayType.qqpay.getCode());
            qqBtn.setIcon(R.drawable.icon_pay_qq);
            qqBtn.setText("QQ");
            // qqBtn is the last button in the column. Down from it goes to yPayBtn at the top,
            // wrapping focus around the list while the y-coin button is visible.
            qqBtn.setNextFocusDownId(YPAY_BTN_ID);
            qqBtn.setOnKeyListener(keyListener);
            payTypeLayout.addView(qqBtn);
            // A pixel size from the plugin DisplayHelper, applied with COMPLEX_UNIT_PX. The
            // buttons above instead pass getTextScaleSize values to setTextSize(float), which uses
            // scaled-pixel units.
            int textSize = com.lordalia.stvgamesdk.plugin.utils.DisplayHelper.getInstance(mContext).getSizeByMinWidth(38);
            LayoutParams contentLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            int margin = DisplayHelper.int4scalX(40);
            contentLP.setMargins(margin, margin, margin, margin);
            // infosview holds the product row and the QR box. updateUI shows it for QR channels
            // and hides it for ypay.
            infosview = new LinearLayout(mContext);
            infosview.setLayoutParams(contentLP);
            infosview.setOrientation(LinearLayout.VERTICAL);
            LayoutParams nameLP = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayHelper.int4scalX(160));
            LinearLayout nameLayout = new LinearLayout(mContext);
            nameLayout.setGravity(Gravity.CENTER_VERTICAL);
            nameLayout.setLayoutParams(nameLP);
            nameLayout.setPadding(DisplayHelper.int4scalX(82), 0, 0, 0);
            nameLayout.setOrientation(LinearLayout.HORIZONTAL);
            nameLayout.setBackgroundDrawable(bg);
            TextView productNameView = new TextView(mContext);
            productNameView.setTextColor(Color.WHITE);
            productNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            productNameView.setText("商品 : ");
            name = new TextView(mContext);
            name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            name.setTextColor(0xffeeeeee);
            nameLayout.addView(productNameView);
            nameLayout.addView(name);
            infosview.addView(nameLayout);
            LayoutParams cpLayoutLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            cpLayoutLP.leftMargin = DisplayHelper.int4scalX(41);
            LinearLayout cpLayout = new LinearLayout(mContext);
            cpLayout.setLayoutParams(cpLayoutLP);
            cpLayout.setOrientation(LinearLayout.HORIZONTAL);
            TextView cpTitle = new TextView(mContext);
            cpTitle.setText("来源 : ");
            cpTitle.setTextColor(Color.WHITE);
            cpTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            cp = new TextView(mContext);
            cp.setTextColor(Color.WHITE);
            cp.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            cp.setTextColor(0xffeeeeee);
            cpLayout.addView(cpTitle);
            cpLayout.addView(cp);
            // The source label sits inside nameLayout, on the same horizontal row as the product
            // name, not as a separate row of infosview.
            nameLayout.addView(cpLayout);
            LinearLayout qrBoxLayout = new LinearLayout(mContext);
            qrBoxLayout.setOrientation(LinearLayout.VERTICAL);
            qrBoxLayout.setBackgroundDrawable(bg);
            LinearLayout.LayoutParams qrBoxLayoutLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            qrBoxLayoutLP.topMargin = DisplayHelper.int4scalX(40);
            qrBoxLayout.setLayoutParams(qrBoxLayoutLP);
            infosview.addView(qrBoxLayout);

            //支付内容区域
            LayoutParams contentsLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            contentsLP.leftMargin = DisplayHelper.int4scalX(180);
            LinearLayout qrLayoutView = new LinearLayout(getContext());
            qrLayoutView.setOrientation(LinearLayout.VERTICAL);
            qrLayoutView.setLayoutParams(contentsLP);
            qrLayoutView.setGravity(Gravity.CENTER_HORIZONTAL);
            qrLayoutView.setPadding(0, 0, 0, 0);
            LayoutParams amountLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            amountLP.topMargin = DisplayHelper.int4scalX(50);
            LinearLayout amountLayout = new LinearLayout(mContext);
            amountLayout.setLayoutParams(amountLP);
            amountLayout.setOrientation(LinearLayout.HORIZONTAL);
            TextView amountTitle = new TextView(mContext);
            amountTitle.setText("金额 : ");
            amountTitle.setTextColor(Color.WHITE);
            amountTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            amountText = new TextView(mContext);
            amountText.setTextColor(0xffe8ce22);
            amountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayHelper.int4scalX(56));
            TextPaint paint = amountText.getPaint();
            paint.setFakeBoldText(true);
            TextView yuan = new TextView(mContext);
            yuan.setText("元");
            yuan.setTextColor(Color.WHITE);
            yuan.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            amountLayout.addView(amountTitle);
            amountLayout.addView(amountText);
            amountLayout.addView(yuan);
            qrLayoutView.addView(amountLayout);

            // Fixed square frame for the QR code. The QR image fills it, with padding and a white
            // rounded background around the code.
            LinearLayout.LayoutParams qrLayoutLP = new LayoutParams(DisplayHelper.int4scalX(500), DisplayHelper.int4scalX(500));
            qrLayoutLP.topMargin = DisplayHelper.int4scalX(22);
            qrLayoutLP.bottomMargin = DisplayHelper.int4scalX(32);
            RelativeLayout qrLayout = new RelativeLayout(mContext);
            qrLayout.setLayoutParams(qrLayoutLP);
            RelativeLayout.LayoutParams progressBarLP = new RelativeLayout.LayoutParams(DisplayHelper.getWidthPercent(4), DisplayHelper.getWidthPercent(4));
            progressBarLP.addRule(RelativeLayout.CENTER_IN_PARENT);
            progressBar = new ImageView(getContext());
            progressBar.setLayoutParams(progressBarLP);
            // The loading animation is started once here and keeps running. updateUI and
            // showQRImage show or hide it only through visibility.
            AnimationDrawable animDrawable = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.dra_anim_loading);
            progressBar.setImageDrawable(animDrawable);
            animDrawable.start();
            RelativeLayout.LayoutParams qrLogoLP = new RelativeLayout.LayoutParams(DisplayHelper.int4scalX(80), DisplayHelper.int4scalX(80));
            qrLogoLP.addRule(RelativeLayout.CENTER_IN_PARENT);
            qrLogo = new ImageView(getContext());
            qrLogo.setLayoutParams(qrLogoLP);
            qrLogo.setBackgroundResource(R.drawable.qr_center_logo_text);
            // Starts GONE, and both updateUI and showQRImage set it GONE again. The same drawable
            // is instead passed as a bitmap to QRCodeUtil in showQRImage.
            qrLogo.setVisibility(View.GONE);
            RelativeLayout.LayoutParams qrImageLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            qrImage = new ImageView(getContext());
            qrImage.setLayoutParams(qrImageLP);
            qrImage.setPadding(DisplayHelper.int4scalX(15), DisplayHelper.int4scalX(15), DisplayHelper.int4scalX(15), DisplayHelper.int4scalX(15));
            qrImage.setBackgroundDrawable(SelectorUtil.getDrawable(DisplayHelper.int4scalX(6), Color.WHITE));

            RelativeLayout.LayoutParams whiteBGLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            ImageView whiteBG = new ImageView(getContext());
            whiteBG.setLayoutParams(whiteBGLP);
            whiteBG.setBackgroundResource(R.drawable.white_rect_circle);
            // RelativeLayout draws later children on top, so the spinner and logo overlay the QR
            // image, which sits over the white background.
            qrLayout.addView(whiteBG);
            qrLayout.addView(qrImage);
            qrLayout.addView(progressBar);
            qrLayout.addView(qrLogo);

            LinearLayout.LayoutParams payHelpLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            LinearLayout payHelp = new LinearLayout(getContext());
            payHelp.setPadding(DisplayHelper.int4scalX(0), 0, 0, 0);
            payHelp.setOrientation(LinearLayout.HORIZONTAL);
            payHelp.setGravity(Gravity.CENTER_VERTICAL);
            payHelp.setLayoutParams(payHelpLP);
            LinearLayout.LayoutParams helpLP = new LinearLayout.LayoutParams(DisplayHelper.int4scalX(28), DisplayHelper.int4scalX(27));
            ImageView helpView = new ImageView(mContext);
            helpView.setLayoutParams(helpLP);
            helpView.setImageResource(R.drawable.stv_pay_qr_help_img);
            scanText = new TextView(getContext());
            scanText.setGravity(Gravity.CENTER);
            scanText.setPadding(DisplayHelper.int4scalX(11), 0, 0, 0);
            scanText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayHelper.int4scalX(30));
            scanText.setTextColor(0x99ffffff);
            payHelp.addView(helpView);
            payHelp.addView(scanText);

            qrLayoutView.addView(qrLayout);
            qrLayoutView.addView(payHelp);
            qrBoxLayout.addView(qrLayoutView);
            // Both views are built before being attached, and this order puts the pay column to
            // the left of infosview.
            addView(payTypeLayout);
            addView(infosview);
        }

        /**
         * The negative left margin pulls the indicator leftward by 564 scaled units from where the
         * LinearLayout would place it, so it overlaps the space of the view before it.
         */
        private void initHelpView() {
            LinearLayout.LayoutParams helpBGLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            helpBGLP.topMargin = DisplayHelper.int4scalX(316);
            helpBGLP.leftMargin = DisplayHelper.int4scalX(-564);
            pageIndicator = new PageIndicator(mContext);
            pageIndicator.setLayoutParams(helpBGLP);
            addView(pageIndicator);
        }

        public ImageView getProgressBar() {
            return progressBar;
        }

        public void hideYPayBtn() {
            if (yPayBtn != null) {
                yPayBtn.setVisibility(View.GONE);
            }
        }

        public void showYPayBtn() {
            if (yPayBtn != null) {
                yPayBtn.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Public so the outer class can toggle these containers' visibility directly in updateUI.
         */
        public LinearLayout infosview;
        public LinearLayout payTypeLayout;
        public RelativeLayout rlRoot;

        /**
         * Builds the y-coin panel as rows of grey labels on the left and white values aligned to
         * the right edge. Each value is bottom-aligned to its label through RelativeLayout rules
         * that refer to the label's id. The panel is added last, so it is the rightmost child.
         */
        private void initYPayView() {
            //字体类
            int textSize = DisplayHelper.getTextScaleSize(38);
            String colorLeft = "#99ffffff";
            //间距类
            int itemMargin = com.lordalia.stvgamesdk.plugin.utils.DisplayHelper.getInstance(mContext).getSizeByMinWidth(80);
            int itemMarginRight = DisplayHelper.int4scalX(70);

            rlRoot = new RelativeLayout(mContext);

            LinearLayout.LayoutParams rlRootLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            rlRoot.setLayoutParams(rlRootLp);

            RelativeLayout yPayContentRoot = new RelativeLayout(mContext);
            // yPayRoot is placed BELOW this id, and the views below use ID_PRODUCT_TITLE plus 1 to
            // 9. RelativeLayout rules match by id, so these must stay distinct within the layout.
            yPayContentRoot.setId(ID_RL_PAY);

            RelativeLayout.LayoutParams yPayContentRootLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            int margin = com.lordalia.stvgamesdk.plugin.utils.DisplayHelper.getInstance(mContext).getSizeByMinWidth(40);
            yPayContentRootLp.setMargins(margin, margin, margin, margin);
            yPayContentRootLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            yPayContentRoot.setBackgroundDrawable(bg);
            yPayContentRoot.setLayoutParams(yPayContentRootLp);

            TextView tvGoodsNameTitle = new TextView(mContext);
            tvGoodsNameTitle.setId(ID_PRODUCT_TITLE);
            tvGoodsNameTitle.setTextColor(Color.parseColor(colorLeft));
            tvGoodsNameTitle.setTextSize(textSize);
            tvGoodsNameTitle.setText("商品名称");
            RelativeLayout.LayoutParams tvGdNameTitleLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tvGdNameTitleLp.setMargins(DisplayHelper.int4scalX(130), DisplayHelper.int4scalY(100), 0, 0);
            tvGoodsNameTitle.setLayoutParams(tvGdNameTitleLp);


            // Placeholder text. tvGoodsName, tvFrom and tvPrice are overwritten by updatePayType,
            // and tvAccountName and tvBalance by the getServerInfo response.
            tvGoodsName = new TextView(mContext);
            tvGoodsName.setId(ID_PRODUCT_TITLE + 1);
            tvGoodsName.setTextColor(Color.WHITE);
            tvGoodsName.setTextSize(textSize);
            tvGoodsName.setText("葫芦娃月卡");
            RelativeLayout.LayoutParams tvGoodsNameLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tvGoodsNameLp.setMargins(0, 0, itemMarginRight, 0);
            tvGoodsNameLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tvGoodsNameLp.addRule(RelativeLayout.ALIGN_BOTTOM, tvGoodsNameTitle.getId());
            tvGoodsName.setLayoutParams(tvGoodsNameLp);


            // Display order comes from the BELOW rules, not from id numbers or addView order:
            // goods name, account name (ids +4/+5), source (+2/+3), then balance (+6/+7).
            TextView tvAccountNameTitle = new TextView(mContext);
            tvAccountNameTitle.setId(ID_PRODUCT_TITLE + 4);
            tvAccountNameTitle.setTextColor(Color.parseColor(colorLeft));
            tvAccountNameTitle.setTextSize(textSize);
            tvAccountNameTitle.setText("当前用户");
            RelativeLayout.LayoutParams tvAccountNameTitleLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tvAccountNameTitleLp.setMargins(0, itemMargin, 0, 0);
            tvAccountNameTitleLp.addRule(RelativeLayout.BELOW, tvGoodsNameTitle.getId());
            tvAccountNameTitleLp.addRule(RelativeLayout.ALIGN_LEFT, tvGoodsNameTitle.getId());
            tvAccountNameTitle.setLayoutParams(tvAccountNameTitleLp);

            tvAccountName = new TextView(mContext);
            tvAccountName.setId(ID_PRODUCT_TITLE + 5);
            tvAccountName.setTextColor(Color.WHITE);
            tvAccountName.setTextSize(textSize);
            RelativeLayout.LayoutParams tvAccountNameLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tvAccountNameLp.setMargins(0, 0, itemMarginRight, 0);
            tvAccountNameLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tvAccountNameLp.addRule(RelativeLayout.ALIGN_BOTTOM, tvAccountNameTitle.getId());
            tvAccountName.setLayoutParams(tvAccountNameLp);
            tvAccountName.setText("123456789");


            TextView tvFromTitle = new TextView(mContext);
            tvFromTitle.setId(ID_PRODUCT_TITLE + 2);
            tvFromTitle.setTextColor(Color.parseColor(colorLeft));
            tvFromTitle.setTextSize(textSize);
            tvFromTitle.setText("交易来源");
            RelativeLayout.LayoutParams tvFromTitleLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tvFromTitleLp.setMargins(0, itemMargin, 0, 0);
            tvFromTitleLp.addRule(RelativeLayout.BELOW, tvAccountNameTitle.getId());
            tvFromTitleLp.addRule(RelativeLayout.ALIGN_LEFT, tvGoodsNameTitle.getId());
            tvFromTitle.setLayoutParams(tvFromTitleLp);

            tvFrom = new TextView(mContext);
            tvFrom.setId(ID_PRODUCT_TITLE + 3);
            tvFrom.setTextColor(Color.WHITE);
            tvFrom.setTextSize(textSize);
            tvFrom.setText("示例来源");
            RelativeLayout.LayoutParams tvFromLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tvFromLp.setMargins(0, 0, itemMarginRight, 0);
            tvFromLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tvFromLp.addRule(RelativeLayout.ALIGN_BOTTOM, tvFromTitle.getId());
            tvFrom.setLayoutParams(tvFromLp);


            TextView tvBalanceTitle = new TextView(mContext);
            tvBalanceTitle.setId(ID_PRODUCT_TITLE + 6);
            tvBalanceTitle.setTextColor(Color.parseColor(colorLeft));
            tvBalanceTitle.setTextSize(textSize);
            tvBalanceTitle.setText("账户余额");
            RelativeLayout.LayoutParams tvBalanceTitleLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tvBalanceTitleLp.setMargins(0, itemMargin, 0, 0);
            tvBalanceTitleLp.addRule(RelativeLayout.BELOW, tvFromTitle.getId());
            tvBalanceTitleLp.addRule(RelativeLayout.ALIGN_LEFT, tvFromTitle.getId());
            tvBalanceTitle.setLayoutParams(tvBalanceTitleLp);

            tvBalance = new TextView(mContext);
            tvBalance.setId(ID_PRODUCT_TITLE + 7);
            tvBalance.setTextColor(Color.WHITE);
            tvBalance.setTextSize(textSize);
            RelativeLayout.LayoutParams tvBalanceLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tvBalanceLp.setMargins(0, 0, itemMarginRight, 0);
            tvBalanceLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tvBalanceLp.addRule(RelativeLayout.ALIGN_BOTTOM, tvBalanceTitle.getId());
            tvBalance.setLayoutParams(tvBalanceLp);
            tvBalance.setText("0.00y币");

            TextView payTitle = new TextView(mContext);
            payTitle.setId(ID_PRODUCT_TITLE + 8);
            payTitle.setTextColor(Color.WHITE);
            payTitle.setTextSize(textSize);
            payTitle.setText("支付金额：");
            RelativeLayout.LayoutParams payTitleLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Placed below the balance row. tvPrice and payDesc chain to its right and share its
            // bottom edge.
            payTitleLp.setMargins(DisplayHelper.int4scalY(552), DisplayHelper.int4scalY(90), 0, 0);
            payTitleLp.addRule(RelativeLayout.BELOW, tvBalanceTitle.getId());
            payTitle.setLayoutParams(payTitleLp);

            tvPrice = new TextView(mContext);
            tvPrice.setId(ID_PRODUCT_TITLE + 9);
            tvPrice.setTextColor(Color.parseColor("#FFE600"));
            tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, com.lordalia.stvgamesdk.plugin.utils.DisplayHelper.getInstance(mContext).getSizeByMinWidth(56));
            RelativeLayout.LayoutParams tvPriceLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // tvPrice gets the getDisplayAmount text, and payDesc follows it with the y-coin unit.
            // The QR panel instead follows the same amount with its currency text.
            tvPriceLP.addRule(RelativeLayout.RIGHT_OF, payTitle.getId());
            tvPriceLP.addRule(RelativeLayout.ALIGN_BOTTOM, payTitle.getId());
            tvPrice.setLayoutParams(tvPriceLP);
            tvPrice.setText("5元");


            TextView payDesc = new TextView(mContext);
            RelativeLayout.LayoutParams payDescLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            payDescLP.addRule(RelativeLayout.RIGHT_OF, tvPrice.getId());
            payDescLP.addRule(RelativeLayout.ALIGN_BOTTOM, payTitle.getId());
            payDesc.setLayoutParams(payDescLP);
            payDesc.setText("y币");
            payDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, com.lordalia.stvgamesdk.plugin.utils.DisplayHelper.getInstance(mContext).getSizeByMinWidth(34));
            payDesc.setTextColor(Color.WHITE);

            LinearLayout yPayRoot = new LinearLayout(mContext);
            yPayRoot.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout.LayoutParams linearLayoutLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            linearLayoutLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            linearLayoutLp.addRule(RelativeLayout.BELOW, yPayContentRoot.getId());
            yPayRoot.setLayoutParams(linearLayoutLp);

            yPayContentRoot.addView(tvGoodsNameTitle);
            yPayContentRoot.addView(tvGoodsName);

            yPayContentRoot.addView(payTitle);
            yPayContentRoot.addView(tvPrice);
            yPayContentRoot.addView(payDesc);

            yPayContentRoot.addView(tvFromTitle);
            yPayContentRoot.addView(tvFrom);

            yPayContentRoot.addView(tvAccountNameTitle);
            yPayContentRoot.addView(tvAccountName);

            yPayContentRoot.addView(tvBalanceTitle);
            yPayContentRoot.addView(tvBalance);

            //支付按钮
            btnPay = new Button(mContext);
            // Zeroing the Button's minimum size and padding keeps its default minimums from
            // enlarging the fixed 400x88 scaled box or shifting the centred text.
            btnPay.setMinWidth(0);
            btnPay.setMinHeight(0);
            btnPay.setPadding(0, 0, 0, 0);
            btnPay.setId(YPAY_PAY_ID);
            // Left and up return focus to yPayBtn, and down points at itself, so pressing down
            // keeps focus on the pay button.
            btnPay.setNextFocusLeftId(YPAY_BTN_ID);
            btnPay.setNextFocusUpId(YPAY_BTN_ID);
            btnPay.setNextFocusDownId(YPAY_PAY_ID);
            btnPay.setBackgroundResource(R.drawable.pay_btn_selector);
            RelativeLayout.LayoutParams btnPayLp = new RelativeLayout.LayoutParams(DisplayHelper.int4scalX(400), DisplayHelper.int4scalX(88));
            btnPayLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            btnPayLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            btnPayLp.setMargins(0, 0, 0, DisplayHelper.int4scalX(184));
            btnPay.setLayoutParams(btnPayLp);
            btnPay.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayHelper.int4scalX(34));
            btnPay.setTextColor(Color.parseColor("#333333"));
            btnPay.setGravity(Gravity.CENTER);
            btnPay.setText(PAY_BTN_STRING);
            btnPay.setTag(PayType.ypay.getCode());
            yPayContentRoot.addView(btnPay);


            rlRoot.addView(yPayContentRoot);
            rlRoot.addView(yPayRoot);
            addView(rlRoot);
        }

        public TextView tvGoodsName, tvPrice, tvFrom, tvAccountName, tvBalance;

        /**
         * Replaces btnPay's click listener; getServerInfo also calls this to switch between the
         * caller's listener and the wallet opener.
         */
        public void setPhonePayClickLsn(View.OnClickListener lsn) {
            btnPay.setOnClickListener(lsn);
        }
    }

    /**
     * Applies the first argument as both focusable and clickable, and alpha as opacity, to the
     * five non-y pay buttons. yPayBtn and btnPay are not touched. Called only from updatePayType.
     */
    private void setForbid(boolean isForbid, float alpha) {
        payView.getWxBtn().setFocusable(isForbid);
        payView.getWxBtn().setClickable(isForbid);
        payView.getWxBtn().setAlpha(alpha);
        payView.getZfbBtn().setFocusable(isForbid);
        payView.getZfbBtn().setClickable(isForbid);
        payView.getZfbBtn().setAlpha(alpha);
        payView.getZfbhbBtn().setFocusable(isForbid);
        payView.getZfbhbBtn().setClickable(isForbid);
        payView.getZfbhbBtn().setAlpha(alpha);
        payView.getQQBtn().setFocusable(isForbid);
        payView.getQQBtn().setClickable(isForbid);
        payView.getQQBtn().setAlpha(alpha);
        payView.getJdBtn().setFocusable(isForbid);
        payView.getJdBtn().setClickable(isForbid);
        payView.getJdBtn().setAlpha(alpha);
    }

    /**
     * Attached to the zfbhb, jd, wx, zfb and qq buttons, but not to yPayBtn.
     */
    public View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Returning true consumes both the down and up events for D-pad right, so focus does
            // not leave those buttons to the right. Every other key returns false and is handled
            // normally.
            return keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
        }
    };

}
