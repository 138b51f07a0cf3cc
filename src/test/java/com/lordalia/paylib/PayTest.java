/*
 * Robolectric tests of the payment flow, driven through the same JNIMethod.pay entry the game's
 * Lua side uses. AppTestBase supplies launch, data to stub an endpoint's reply, out as a text log
 * that assertions search for request paths, parameters and Lua calls, and the waitFor helpers.
 * luaPay stubs prePay with the given flags, pays, and waits for a new dialog; the view helpers
 * then search that dialog's view tree by tag, type or shown text.
 */
package com.lordalia.paylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordalia.paylib.view.PayTpyeButton;
import com.lordalia.paylib.view.QRCodeDialog;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.widgets.PageIndicator;
import com.lordalia.stvgamesdk.plugin.windows.UserCouponMall;
import com.lordalia.stvgamesdk.plugin.windows.UserWalletDialog;
import com.xy51.sgb.AppTestBase;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.JNIMethod;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends AppTestBase {
    /**
     * Flags that allow both coins with no rebate: the base case where every QR type is usable for
     * a non-zero amount.
     */
    private static final String FLAGS = "{\"yCoinFlag\":\"Y\",\"rCoinFlag\":\"Y\",\"rebate\":false}";
    private AppActivity activity;

    /**
     * Wraps data in the success envelope the stubs return, e.g. ok("null") gives
     * {"code":200,"msg":"ok","data":null}.
     */
    private static String ok(String data) {
        return "{\"code\":200,\"msg\":\"ok\",\"data\":" + data + "}";
    }

    /** The game pays through Lua; the pay dialog is returned once it shows. */
    private Dialog luaPay(String flags, String cents) throws IOException {
        // The activity is launched once and reused, so several luaPay calls in one test share it;
        // tests that call launch themselves set it first.
        if (activity == null) {
            activity = launch();
        }
        data("prePay", ok(flags));
        // The latest dialog is recorded before paying, so the wait below passes only for a dialog
        // opened by this call and already showing.
        Dialog before = ShadowDialog.getLatestDialog();
        // Fields are joined with ___, and the cents are the fifth field, so "600" pays 6.00, as
        // the first test asserts.
        JNIMethod.pay("p1___ext___s1___元宝60___" + cents + "___role___7", 1);
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing(), "pay dialog");
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Root first, then each child's subtree in order.
     */
    private static List<View> views(View root) {
        List<View> all = new ArrayList<>();
        all.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all.addAll(views(((ViewGroup) root).getChildAt(i)));
            }
        }
        return all;
    }

    private static View tagged(Dialog dialog, PayType type, Class<?> cls) {
        for (View v : views(dialog.getWindow().getDecorView())) {
            // Each pay button carries its PayType code as its tag; the class filter picks between
            // views sharing a tag, such as the PayTpyeButton and the Button for ypay.
            if (type.getCode().equals(v.getTag()) && cls.isInstance(v)) {
                return v;
            }
        }
        throw new AssertionError("no " + type);
    }

    private static boolean shows(Dialog dialog, String text) {
        for (View v : views(dialog.getWindow().getDecorView())) {
            // isShown requires the view and every ancestor to be visible, so hidden guide or scan
            // texts do not count.
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) {
                return true;
            }
        }
        return false;
    }

    /** The QR image: the view under the loading animation. */
    private static Bitmap qrImage(Dialog dialog) {
        for (View v : views(dialog.getWindow().getDecorView())) {
            // Finds the loading animation's ImageView and takes child 1 of its parent as the QR
            // image; null means no code is shown yet.
            if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof AnimationDrawable) {
                Drawable qr = ((ImageView) ((ViewGroup) v.getParent()).getChildAt(1)).getDrawable();
                return qr == null ? null : ((BitmapDrawable) qr).getBitmap();
            }
        }
        throw new AssertionError("no QR image");
    }

    /**
     * The five QR types in the order the focus test walks them; ypay is checked separately.
     */
    private static final PayType[] QR_TYPES = {PayType.tenpay, PayType.alipay, PayType.huabeiqrpay, PayType.qqpay, PayType.jd2dcodepay};

    @Test
    public void luaPayOpensTheDialogForTheOrderInCents() throws IOException {
        Dialog dialog = luaPay(FLAGS, "600");
        // The logged pay info must carry the cents unchanged, and the test device counts as a
        // phone.
        assertTrue(out().contains("cashFee=600") && out().contains("tvOrPhone=Phone"));
        assertTrue(shows(dialog, "6.00"));
        assertEquals(View.VISIBLE, tagged(dialog, PayType.ypay, PayTpyeButton.class).getVisibility());
        for (PayType type : QR_TYPES) {
            assertTrue(tagged(dialog, type, PayTpyeButton.class).isFocusable());
        }
    }

    @Test
    public void qrTypesAreForbiddenForZeroRebateOrNoRCoinAndYCoinFollowsItsFlag() throws IOException {
        // Three cases: a zero amount with base flags, a rebate, and rCoinFlag n. Each must disable
        // every QR type, while ypay follows yCoinFlag regardless of case: Y visible, N gone,
        // lowercase y visible.
        String[][] cases = {{FLAGS, "0"}, {"{\"yCoinFlag\":\"N\",\"rCoinFlag\":\"Y\",\"rebate\":true}", "600"},
                {"{\"yCoinFlag\":\"y\",\"rCoinFlag\":\"n\",\"rebate\":false}", "600"}};
        int[] yCoin = {View.VISIBLE, View.GONE, View.VISIBLE};
        for (int i = 0; i < cases.length; i++) {
            Dialog dialog = luaPay(cases[i][0], cases[i][1]);
            assertEquals(yCoin[i], tagged(dialog, PayType.ypay, PayTpyeButton.class).getVisibility());
            for (PayType type : QR_TYPES) {
                View button = tagged(dialog, type, PayTpyeButton.class);
                assertFalse(type + " case " + i, button.isFocusable());
                // Disabled buttons are both unfocusable and dimmed to 0.2 alpha.
                assertEquals(0.2f, button.getAlpha(), 0.001f);
            }
            // Each dialog is closed before the next case, so luaPay's new-dialog check sees a
            // fresh one.
            dialog.dismiss();
        }
        // With the QR types disabled, no QR code may be requested at all.
        assertFalse(out(), out().contains("/getPayCode"));
    }

    @Test
    public void eachQrTypeShowsItsGuideAndScanTextThenItsCode() throws IOException {
        data("getPayCode", ok("\"https://pay.example/qr/1\""));
        // yCoinFlag N hides ypay; the wait shows that a code for huabeiqrpay is requested before
        // any button is focused.
        Dialog dialog = luaPay("{\"yCoinFlag\":\"N\",\"rCoinFlag\":\"Y\",\"rebate\":false}", "600");
        waitFor("channel=huabeiqrpay");
        String[] scan = {"使用微信扫描二维码", "使用支付宝扫描二维码", "使用支付宝扫描二维码", "使用QQ扫描二维码", "使用京东扫描二维码"};
        // Expected page counts of each type's guide, read as the children of the indicator's
        // second child.
        int[] guides = {3, 2, 5, 3, 2};
        for (int i = 0; i < QR_TYPES.length; i++) {
            Bitmap before = qrImage(dialog);
            tagged(dialog, QR_TYPES[i], PayTpyeButton.class).requestFocus();
            // Focus changes run through posted work, so the main looper is drained before checking
            // the shown text.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(scan[i], shows(dialog, scan[i]));
            PageIndicator guide = null;
            for (View v : views(dialog.getWindow().getDecorView())) {
                // Keeps the last PageIndicator in tree order.
                guide = v instanceof PageIndicator ? (PageIndicator) v : guide;
            }
            assertEquals(guides[i], ((ViewGroup) guide.getChildAt(1)).getChildCount());
            // Each focus must bring a new, non-null QR bitmap and a request for that channel.
            waitFor(() -> qrImage(dialog) != null && qrImage(dialog) != before, "QR image " + QR_TYPES[i]);
            assertTrue(out().contains("channel=" + QR_TYPES[i].getCode()));
        }
    }

    @Test
    public void aQrCodeForAChannelNoLongerCurrentIsDropped() {
        activity = launch();
        QRCodeDialog qr = new QRCodeDialog(activity);
        qr.showTVPayDialog("600", "cp", "goods");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Focus moves to tenpay, then alipay, before any code arrives, so alipay is current and a
        // late tenpay code is ignored.
        qr.updateUI(PayType.tenpay.getCode());
        qr.updateUI(PayType.alipay.getCode());
        qr.showQRImage("https://pay.example/qr/wx", PayType.tenpay.getCode());
        assertNull(qrImage(dialog));
        qr.showQRImage("https://pay.example/qr/ali", PayType.alipay.getCode());
        assertNotNull(qrImage(dialog));
    }

    @Test
    public void yCoinTooLittleOpensTheWalletOnlyWithATokenEnoughPaysWithYCoin() throws IOException {
        activity = launch();
        // With a token and a 5.99 balance against 6.00, the ypay button must turn to its buy-coins
        // label and the balance must show.
        PreferenceUitl.getInstance(activity).saveString(InitInfo.KEY_USER_TK, "tk7");
        data("ucGetUserInfo", ok("{\"nickName\":\"neo\",\"yCoin\":5.99}"));
        Dialog dialog = luaPay(FLAGS, "600");
        tagged(dialog, PayType.ypay, PayTpyeButton.class).requestFocus();
        Button pay = (Button) tagged(dialog, PayType.ypay, Button.class);
        waitFor(() -> pay.getText().toString().equals("购买y币"), "购买y币");
        assertTrue(shows(dialog, "5.99y币"));
        // Without a token the click does nothing and the pay dialog stays; with the token
        // restored, the click closes it and opens the wallet.
        PreferenceUitl.getInstance(activity).saveString(InitInfo.KEY_USER_TK, null);
        pay.performClick();
        assertTrue(dialog.isShowing());
        PreferenceUitl.getInstance(activity).saveString(InitInfo.KEY_USER_TK, "tk7");
        pay.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserWalletDialog);

        data("ucGetUserInfo", ok("{\"nickName\":\"neo\",\"yCoin\":6}"));
        data("yCoinPay", ok("null"));
        Dialog second = luaPay(FLAGS, "600");
        tagged(second, PayType.ypay, PayTpyeButton.class).requestFocus();
        Button pay2 = (Button) tagged(second, PayType.ypay, Button.class);
        // More than two parts after split means at least two balance requests, so the button
        // reflects the balance of 6.
        waitFor(() -> out().split("/ucGetUserInfo").length > 2, "second balance");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("立即支付", pay2.getText().toString());
        pay2.performClick();
        waitFor("lua <- updatePay4Lua()");
        assertFalse(second.isShowing());
    }

    @Test
    public void paidClosesTheDialogAndReachesLuaBackCancelsAndStopsPolling() throws IOException {
        // An unpaid status of 0 keeps the dialog open while polling; status 1 closes it and calls
        // Lua.
        data("orderCallback", ok("{\"orderStatus\":0}"));
        Dialog dialog = luaPay(FLAGS, "600");
        waitInLooperTime("/orderCallback");
        assertTrue(dialog.isShowing());
        data("orderCallback", ok("{\"orderStatus\":1}"));
        waitInLooperTime("lua <- updatePay4Lua()");
        assertFalse(dialog.isShowing());

        data("orderCallback", ok("{\"orderStatus\":0}"));
        List<Boolean> told = new ArrayList<>();
        Launcher.getInstance().setSdkListener(new Launcher.SdkListener() {
            public void onLogin(InitInfo info) { }
            public void onLogout() { }
            public void onPayResult(boolean paid) { told.add(paid); }
        });
        Dialog cancelled = luaPay(FLAGS, "600");
        // Back as a full down and up pair cancels: the dialog closes and the SDK listener hears
        // false once.
        cancelled.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        cancelled.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(cancelled.isShowing());
        assertEquals("[false]", told.toString());
        // Counts the polls, then advances 6 s of looper time; no new orderCallback request may
        // appear after the cancel.
        int polls = out().split("/orderCallback").length;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(polls, out().split("/orderCallback").length);
    }

    @Test
    public void walletShowsBalanceAndItemsAndAnItemOpensThePayDialog() throws IOException {
        activity = launch();
        data("ucGetUserInfo", ok("{\"nickName\":\"neo\",\"yCoin\":12.5}"));
        data("getRechargeList", ok("[{\"commodityCode\":\"c1\",\"commodityName\":\"60y币\"},{\"commodityCode\":\"c2\",\"commodityName\":\"300y币\"}]"));
        data("order", ok("{\"orderNo\":\"o2\",\"orderAmount\":\"3000\",\"payAmount\":\"3000\",\"discountAmount\":\"0\"}"));
        data("prePay", ok(FLAGS));
        UserWalletDialog wallet = new UserWalletDialog(activity);
        wallet.show();
        TextView balance = wallet.findViewById(R.id.tv_balance);
        ListView items = wallet.findViewById(R.id.lv_recharge);
        waitFor(() -> balance.getText().length() > 0 && items.getCount() == 2, "wallet");
        assertEquals("y币余额：12.50y币", balance.getText().toString());
        assertEquals("300y币", items.getItemAtPosition(1));
        // Row 1 must order commodity c2 and carry order o2 on to the pay dialog, whose 3000 shows
        // as 30.00.
        items.performItemClick(null, 1, 1);
        waitFor(() -> ShadowDialog.getLatestDialog() != wallet, "pay dialog");
        assertTrue(out().contains("commodityCode=c2"));
        assertTrue(out().contains("orderId=o2"));
        assertTrue(shows(ShadowDialog.getLatestDialog(), "30.00"));
    }

    @Test
    public void aPaidCouponOrderIsCheckedByTheCouponMall() throws IOException {
        activity = launch();
        new UserCouponMall(activity).show();
        data("prePay", ok(FLAGS));
        data("orderCallback", ok("{\"orderStatus\":1}"));
        StvPayInfo coupon = new StvPayInfo();
        coupon.setOrderId("o9");
        coupon.setCashFee("100");
        // A goodsType 1 order is expected to be confirmed by the open coupon mall with a success
        // toast after Lua is told.
        coupon.setGoodsType(1);
        Launcher.getInstance().stvPay(coupon);
        waitInLooperTime("lua <- updatePay4Lua()");
        waitInLooperTime(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()), "the mall's check");
    }

    @Test
    public void amountRules() {
        // Cents to yuan with two decimals; empty or null gives the error text.
        assertEquals("6.00", QRCodeDialog.getDisplayAmount("600"));
        assertEquals("0.01", QRCodeDialog.getDisplayAmount("1"));
        assertEquals("金额错误", QRCodeDialog.getDisplayAmount(""));
        assertEquals("金额错误", QRCodeDialog.getDisplayAmount(null));
        assertEquals(12.5, QRCodeDialog.str2Double("12.5"), 0);
        // str2Double yields 0 for text that is not a plain number and for null.
        assertEquals(0, QRCodeDialog.str2Double("6元"), 0);
        assertEquals(0, QRCodeDialog.str2Double(null), 0);
    }
}
