/*
 * Exercises the coupon mall opened from the user centre's coupon entry: its two lists, tab
 * switching, paging, row texts, free claims, buying and order polling. open() sets the screen
 * qualifiers and the answers for init, both coupon lists and the user info. It then launches,
 * waits until Launcher holds init info, shows the user centre, clicks the coupon entry and keeps
 * UserCouponMall.INSTANCE in mall. settle() advances the main looper's clock while briefly
 * sleeping, so both server answers and delayed or repeated main-thread work run. count() and
 * last() read requests back from the log, and tests that open twice dismiss the first mall in
 * between.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.CouponBean;
import com.lordalia.stvgamesdk.plugin.bean.MineCoupon;
import com.lordalia.stvgamesdk.plugin.widgets.EmptyView;
import com.xy51.sgb.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UserCouponMallTest extends AppTestBase {
    /**
     * A free coupon of type Z with a 30 minimum; its row gets the 周卡 suffix and the weekend note.
     */
    private static final String FREE_Z = "{\"couponCode\":\"Z1\",\"couponType\":\"Z\",\"couponAmount\":10.0,\"minConsumeAmout\":30,"
            + "\"freeFlag\":\"Y\",\"discountFlag\":\"N\",\"useGameStr\":\"游戏A\",\"effectEndStr\":\"2030-01-31 23:59:59\",\"memos\":[{\"ruleMemo\":\"满30\"}]}";
    /**
     * A discount coupon to buy: type D, amount 9.5 shown as 9.5折, price 6.0, commodity G9, with
     * discountFlag Y so the discount tag shows.
     */
    private static final String PRICED_D = "{\"couponCode\":\"D1\",\"couponType\":\"D\",\"couponAmount\":9.5,\"commodityCode\":\"G9\","
            + "\"commodityName\":\"九五折券\",\"commodityPrice\":6.0,\"freeFlag\":\"N\",\"discountFlag\":\"Y\",\"discountStr\":\"限时折扣\","
            + "\"useGameStr\":\"游戏A\",\"effectEndStr\":\"2030-02-01\",\"memos\":[]}";
    /**
     * Two owned coupons: an unused C coupon, and a D coupon whose flag e reads as expired and puts
     * its couponFlagStr on the button.
     */
    private static final String MINE = "{\"couponType\":\"C\",\"couponAmount\":5,\"minConsumeAmout\":20,\"couponFlag\":\"Y\",\"distanceDaysStr\":\"3天后过期\","
            + "\"useGameStr\":\"游戏A\",\"effectEndStr\":\"2030-01-31\",\"memos\":[]},{\"couponType\":\"D\",\"couponAmount\":8.8,\"couponFlag\":\"e\","
            + "\"couponFlagStr\":\"去看看\",\"useGameStr\":\"游戏A\",\"effectEndStr\":\"2020-01-01\",\"memos\":[]}";
    private UserCouponMall mall;

    private static String ok(String data) {
        // Wraps data in the code 200 envelope that the mall treats as success.
        return "{\"code\":200,\"msg\":\"ok\",\"data\":" + data + "}";
    }

    private void open(String qualifiers, String mallRows, String mineRows) throws Exception {
        RuntimeEnvironment.setQualifiers(qualifiers);
        data("initInfo", "{\"flag\":\"success\",\"loginInfo\":{\"loginBtnItems\":[]}}");
        data("getCouponBeanList", ok("[" + mallRows + "]"));
        data("getMineCouponLists", ok("[" + mineRows + "]"));
        data("ucGetUserInfo", ok("{\"userName\":\"u7\",\"yCoin\":1}"));
        launch();
        // The centre and mall are opened only after Launcher holds the init answer.
        waitFor(() -> Launcher.getInstance().getInitInfo() != null, "init");
        UserCenterDialog centre = new UserCenterDialog(Launcher.getInstance().getActivity());
        centre.show();
        settle();
        centre.findViewById(R.id.btn_coupon).performClick();
        settle();
        // INSTANCE is read after the click, so mall refers to the mall that was just opened.
        mall = UserCouponMall.INSTANCE;
    }

    /** Runs the main looper (clock included) while the stand-in answers. */
    private void settle() throws InterruptedException {
        // 30 rounds of 100 ms give three seconds of looper time, with about 300 ms of real time
        // for the server to answer.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    private int count(String request) {
        // The trailing space keeps order from also matching orderCallback, because "server <-
        // /order " never occurs inside "server <- /orderCallback ".
        return out().split("server <- /" + request + " ", -1).length - 1;
    }

    /** The last request to that path, with its parameters. */
    private String last(String request) {
        String[] parts = out().split("server <- /" + request + " ");
        // The part after the last marker starts with that request's parameters, ending at its line
        // break. With no match there is a single part, and the result is empty.
        return parts.length < 2 ? "" : parts[parts.length - 1].split("\n")[0];
    }

    private <T extends View> T v(int id) {
        // Typed lookup in the mall's views, so callers get a ListView or TextView without a cast.
        return mall.findViewById(id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Collects every TextView's text under view, depth first, each followed by |, so a dialog with
     * two texts reads as "A|B|". A group adds nothing of its own, and any other view gives an
     * empty string.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private View row(int listId, int position) {
        ListView list = v(listId);
        // Builds a fresh row straight from the adapter, whether or not that row is laid out on
        // screen.
        return list.getAdapter().getView(position, null, list);
    }

    private View emptyView() {
        // The empty view is the last child of the mine list's parent.
        ViewGroup parent = (ViewGroup) v(R.id.lv_mine_coupon).getParent();
        return parent.getChildAt(parent.getChildCount() - 1);
    }

    private String latestDialogTexts() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void openedLoadsBothListsWithTheMineTabSelectedAndFocusedOnTv() throws Exception {
        // On a landscape TV the phone title is hidden, the mine tab is focused and scaled to 1.1,
        // and only the mine list shows.
        open("+land-television", FREE_Z, MINE);
        assertEquals(1, count("getCouponBeanList"));
        assertTrue(last("getCouponBeanList"), last("getCouponBeanList").contains("pageNo=1") && last("getCouponBeanList").contains("appId=1001"));
        assertEquals(1, count("getMineCouponLists"));
        assertEquals(View.GONE, v(R.id.phone_title).getVisibility());
        assertTrue(v(R.id.bt_mine_coupon).isFocused());
        assertEquals(1.1f, v(R.id.bt_mine_coupon).getScaleX(), 0.01);
        assertEquals(View.VISIBLE, v(R.id.lv_mine_coupon).getVisibility());
        assertEquals(View.GONE, v(R.id.lv_coupon_mall).getVisibility());
        assertEquals(2, ((ListView) v(R.id.lv_mine_coupon)).getAdapter().getCount());
        mall.dismiss();
        // On a portrait phone the title shows and the tab takes no focus. With two owned coupons
        // the empty view stays hidden.
        open("port", FREE_Z, MINE);
        assertEquals(View.VISIBLE, v(R.id.phone_title).getVisibility());
        assertFalse(v(R.id.bt_mine_coupon).isFocused());
        assertEquals(View.VISIBLE, v(R.id.lv_mine_coupon).getVisibility());
        assertEquals(View.GONE, v(R.id.lv_coupon_mall).getVisibility());
        assertEquals(View.GONE, emptyView().getVisibility());
    }

    @Test
    public void tabsSwitchByClickAndFocusWithTheEmptyViewOfTheCurrentList() throws Exception {
        // With no owned coupons the empty view shows for the mine list.
        open("+land-television", FREE_Z, "");
        assertTrue(emptyView() instanceof EmptyView);
        assertEquals(View.VISIBLE, emptyView().getVisibility());
        // Focusing the mall tab switches lists and hides the empty view, since the mall list has a
        // row. The 1.1 scale and the highlight colour move to that tab.
        v(R.id.bt_coupon_mall).requestFocus();
        assertEquals(View.VISIBLE, v(R.id.lv_coupon_mall).getVisibility());
        assertEquals(View.GONE, v(R.id.lv_mine_coupon).getVisibility());
        assertEquals(View.GONE, emptyView().getVisibility());
        assertEquals(1.1f, v(R.id.bt_coupon_mall).getScaleX(), 0.01);
        assertEquals(1.0f, v(R.id.bt_mine_coupon).getScaleX(), 0.01);
        assertEquals(0xffffe600, ((TextView) v(R.id.bt_coupon_mall)).getCurrentTextColor());
        assertEquals(0x99ffffff, ((TextView) v(R.id.bt_mine_coupon)).getCurrentTextColor());
        // A click switches back just as focus does, and the empty view returns with the empty mine
        // list.
        v(R.id.bt_mine_coupon).performClick();
        assertEquals(View.VISIBLE, v(R.id.lv_mine_coupon).getVisibility());
        assertEquals(View.GONE, v(R.id.lv_coupon_mall).getVisibility());
        assertEquals(View.VISIBLE, emptyView().getVisibility());
        assertEquals(0xffffe600, ((TextView) v(R.id.bt_mine_coupon)).getCurrentTextColor());
        assertEquals(1.0f, v(R.id.bt_coupon_mall).getScaleX(), 0.01);
    }

    private void scrollToEnd() throws InterruptedException {
        ListView list = v(R.id.lv_coupon_mall);
        // Selects the last row. Math.max keeps the selection at 0 when the list is empty.
        list.setSelection(Math.max(0, list.getCount() - 1));
        settle();
        // AbsListView keeps its scroll listener in the private field mOnScrollListener. Calling it
        // with the idle state acts as if scrolling had just stopped at the end.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
    }

    @Test
    public void mallPagingAppendsTheNextPageAndStopsOnAnEmptyList() throws Exception {
        // An empty first page ends paging: scrolling to its end sends no second request.
        open("+land", "", "");
        v(R.id.bt_coupon_mall).performClick();
        scrollToEnd();
        assertEquals(1, count("getCouponBeanList"));
        mall.dismiss();
        // Ten rows fill the first page. The next answer has two rows, so reaching the end asks for
        // pageNo=2 and appends them: 10 + 2 = 12 rows.
        StringBuilder page = new StringBuilder(PRICED_D);
        for (int i = 1; i < 10; i++) {
            page.append(',').append(PRICED_D);
        }
        open("+land", page.toString(), "");
        v(R.id.bt_coupon_mall).performClick();
        settle();
        data("getCouponBeanList", ok("[" + FREE_Z + "," + FREE_Z + "]"));
        scrollToEnd();
        assertTrue(out(), last("getCouponBeanList").contains("pageNo=2"));
        assertEquals(12, ((ListView) v(R.id.lv_coupon_mall)).getAdapter().getCount());
    }

    @Test
    public void rowsShowTypeAmountPriceDiscountAndStatus() throws Exception {
        // The third owned coupon is type Z with flag Y, which is used to check the weekend note on
        // owned rows.
        open("+land", FREE_Z + "," + PRICED_D, MINE + ",{\"couponType\":\"Z\",\"couponFlag\":\"Y\",\"effectEndStr\":\"2030-01-31\",\"memos\":[]}");
        View z = row(R.id.lv_coupon_mall, 0);
        // Type Z adds the 周卡 suffix to the game and the weekend note to the end time. The 30
        // minimum becomes the rule line, and the amount 10.0 is shown without decimals as ￥10.
        assertEquals("游戏A-周卡", text(z, R.id.tv_game));
        assertEquals("有效期至: 2030-01-31 (周末不可用)", text(z, R.id.tv_effect_time));
        assertEquals("满30可用", text(z, R.id.tv_rule));
        assertEquals("￥10", text(z, R.id.tv_money));
        assertEquals("免费领取", text(z, R.id.tv_desc));
        assertEquals(View.INVISIBLE, z.findViewById(R.id.tv_discount_tag).getVisibility());
        View d = row(R.id.lv_coupon_mall, 1);
        // A D coupon with no minimum hides the rule line. It shows 9.5 as 9.5折, shows the 6.0
        // price as ￥6 and as 6 元 on the button, and shows the tag with discountStr.
        assertEquals("游戏A", text(d, R.id.tv_game));
        assertEquals(View.GONE, d.findViewById(R.id.tv_rule).getVisibility());
        assertEquals("9.5折", text(d, R.id.tv_money));
        assertEquals("￥6", text(d, R.id.tv_desc));
        assertEquals("6 元", text(d, R.id.bt_pay));
        assertEquals("限时折扣", text(d, R.id.tv_discount_tag_dec));
        assertEquals(View.VISIBLE, d.findViewById(R.id.tv_discount_tag).getVisibility());
        // Owned rows: flag Y reads as unused and shows the tip icon, while flag e reads as expired
        // and puts couponFlagStr on the button.
        View unused = row(R.id.lv_mine_coupon, 0);
        assertEquals("未使用", text(unused, R.id.tv_desc));
        assertEquals("￥5", text(unused, R.id.tv_money));
        assertEquals(View.VISIBLE, unused.findViewById(R.id.im_tip).getVisibility());
        View expired = row(R.id.lv_mine_coupon, 1);
        assertEquals("已过期", text(expired, R.id.tv_desc));
        assertEquals("去看看", text(expired, R.id.bt_pay));
        assertEquals(View.INVISIBLE, expired.findViewById(R.id.im_tip).getVisibility());
        assertEquals("有效期至: 2030-01-31 (周末不可用)", text(row(R.id.lv_mine_coupon, 2), R.id.tv_effect_time));
        // C and o map to their texts and an unknown flag maps to an empty string, hence the
        // trailing space in the expected text.
        assertEquals("已使用 订单锁定 ", mall.getStatusFromFlag("C") + " " + mall.getStatusFromFlag("o") + " " + mall.getStatusFromFlag("X"));
    }

    @Test
    public void freeClaimShowsItsResultAndReloadsBothListsOnSuccess() throws Exception {
        open("+land", FREE_Z, "");
        v(R.id.bt_coupon_mall).performClick();
        // receiveStatus 1 is a successful claim.
        data("fresPay", ok("{\"receiveStatus\":1}"));
        row(R.id.lv_coupon_mall, 0).findViewById(R.id.rl_discount_coupon_layout).performClick();
        settle();
        // Clicking a free row claims it by its couponCode.
        assertTrue(out(), out().contains("couponCode=Z1"));
        assertTrue(latestDialogTexts().startsWith("领取成功|请到代金券-我的代金券中查看|"));
        // A successful claim reloads both lists, which makes each the second request of its kind.
        assertEquals(2, count("getCouponBeanList"));
        assertEquals(2, count("getMineCouponLists"));
        // receiveStatus 0 shows the failure dialog.
        data("fresPay", ok("{\"receiveStatus\":0}"));
        row(R.id.lv_coupon_mall, 0).findViewById(R.id.rl_discount_coupon_layout).performClick();
        settle();
        assertEquals("领取失败|请重新领取|", latestDialogTexts());
        // A non-200 answer shows only its msg, and no list is reloaded, so the owned-coupon count
        // stays at 2.
        data("fresPay", "{\"code\":500,\"msg\":\"今日已领完\"}");
        row(R.id.lv_coupon_mall, 0).findViewById(R.id.rl_discount_coupon_layout).performClick();
        settle();
        assertEquals("今日已领完|", latestDialogTexts());
        assertEquals(2, count("getMineCouponLists"));
    }

    @Test
    public void buyOrdersOnceAtATimeThenPaysThroughTheLauncher() throws Exception {
        open("+land", PRICED_D, "");
        v(R.id.bt_coupon_mall).performClick();
        // With no order answer set, each click still sends one order request, and a later click
        // can order again: two clicks make two requests.
        View buy = row(R.id.lv_coupon_mall, 0).findViewById(R.id.rl_discount_coupon_layout);
        buy.performClick();
        settle();
        buy.performClick();
        settle();
        assertEquals(2, count("order"));
        data("order", ok("{\"orderNo\":\"NO1\",\"orderAmount\":\"600\",\"payAmount\":\"500\",\"discountAmount\":\"100\"}"));
        data("prePay", ok("{\"yCoinFlag\":\"Y\",\"rCoinFlag\":\"Y\",\"rebate\":false}"));
        // The lock keeps the third order in flight, so the fourth click only toasts that the order
        // is unfinished and sends nothing, leaving three requests in all.
        synchronized (server) {
            buy.performClick();
            buy.performClick();
            assertEquals("下单还没有完成", ShadowToast.getTextOfLatestToast());
        }
        settle();
        assertEquals(3, count("order"));
        assertTrue(last("order"), last("order").contains("commodityCode=G9"));
        // The order's payAmount of 500 goes to prePay as cashFee, and its orderNo as orderId.
        assertTrue(out(), last("prePay").contains("orderId=NO1") && last("prePay").contains("cashFee=500"));
        // The pay dialog shows the coupon's commodityName.
        assertTrue(latestDialogTexts(), latestDialogTexts().contains("九五折券"));
        // A paid orderCallback answer ends the status check that follows payment with a success
        // toast and a reload of the owned coupons.
        data("orderCallback", ok("{\"orderStatus\":1}"));
        settle();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, count("getMineCouponLists"));
    }

    @Test
    public void checkOrderStatusPollsOneAtATimeUntilPaid() throws Exception {
        open("+land", PRICED_D, "");
        data("orderCallback", ok("{\"orderStatus\":0}"));
        // Two checks started together: the second is ignored while the first one polls, since NO2
        // is never asked.
        UserCouponMall.INSTANCE.checkOrderStatus("NO1");
        UserCouponMall.INSTANCE.checkOrderStatus("NO2");
        settle();
        assertFalse(out().contains("orderNo=NO2"));
        int polls = count("orderCallback");
        // At status 0 the first check keeps asking, at least twice within one settle.
        assertTrue("" + polls, polls >= 2);
        data("orderCallback", ok("{\"orderStatus\":1}"));
        settle();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // Once the status is paid, polling stops, and the count stays the same over another
        // settle.
        polls = count("orderCallback");
        settle();
        assertEquals(polls, count("orderCallback"));
        // After the first check has ended, a new check for NO2 is accepted.
        UserCouponMall.INSTANCE.checkOrderStatus("NO2");
        settle();
        assertTrue(out().contains("orderNo=NO2"));
    }

    @Test
    public void dpadRightFromATabMarksTheFirstRowFocused() throws Exception {
        open("+land-television", FREE_Z, MINE);
        View decor = mall.getWindow().getDecorView();
        // A right key on the focused mine tab marks the first owned coupon as focused and drops
        // the tab's scale back to 1.0.
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(((MineCoupon) ((ListView) v(R.id.lv_mine_coupon)).getItemAtPosition(0)).isFocuse());
        assertEquals(1.0f, v(R.id.bt_mine_coupon).getScaleX(), 0.01);
        v(R.id.bt_coupon_mall).requestFocus();
        settle();
        // The key-up alone is enough to mark the first mall row from the mall tab.
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(((CouponBean) ((ListView) v(R.id.lv_coupon_mall)).getItemAtPosition(0)).isFocuse());
    }
}
