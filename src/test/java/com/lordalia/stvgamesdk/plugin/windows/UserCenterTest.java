/*
 * Tests the user centre dialog and the window that exchanges points for y币, on a launched
 * activity, with server answers set per path by data() and requests counted in out(). The
 * user-centre test checks the name, the formatted balance and that each entry opens its own
 * dialog. It also checks that dismissing clears the static userCenterDialog handle. The exchange
 * tests build a window through exchange(), pick an item with choose() and press OK, then check the
 * confirmation text, the request sent, the refresh that follows and the toasts for refusals.
 * completed counts how often the window reports it is done.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.giftmoudle.GameGiftPackageDialog;
import com.lordalia.stvgamesdk.plugin.scoremoudle.ScoreCenterDialog;
import com.xy51.sgb.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user centre and points to y币, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends AppTestBase {
    /**
     * ITEMS stops after fundNum's opening quote, so each test appends the y币 total and the closing
     * braces. The two items cost 100 and 250 points for 1 and 3 y币.
     */
    private static final String ITEMS = "{\"code\":200,\"data\":{\"yCoinList\":[{\"id\":1,\"integralNumber\":100,\"yNumber\":1},{\"id\":2,\"integralNumber\":250,\"yNumber\":3}],\"fundNum\":\"";
    private Activity activity;
    /**
     * Incremented by the exchange window's completion listener and read by the waits that expect
     * the window to report completion.
     */
    private int completed;

    private void start() throws Exception {
        data("initInfo", "{\"flag\":\"success\"}");
        activity = launch();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), "init answered");
    }

    private int count(String text) {
        return out().split(text, -1).length - 1;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static boolean shown(Dialog dialog, int id) {
        return dialog.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private ExchangeWindow exchange(String score) {
        ExchangeWindow window = new ExchangeWindow(activity);
        // The total decides whether a choice confirms or shows the not-enough text. A null total
        // leaves the check to the server, as the last test shows.
        window.setTotalScore(score);
        window.setOnExchangeCompleteListener(new ExchangeWindow.OnExchangeCompleteListener() {
            @Override
            public void onComplete() {
                completed++;
            }
        });
        window.show();
        final AbsListView grid = window.findViewById(R.id.gv_exchange);
        // Both items must be in the grid before the caller picks one.
        waitFor(() -> grid.getAdapter().getCount() == 2, "exchange items");
        return window;
    }

    /**
     * Clicks the grid item at that position as if it had been selected.
     */
    private void choose(Dialog window, int position) {
        ((AbsListView) window.findViewById(R.id.gv_exchange)).performItemClick(null, position, 0);
    }

    @Test
    public void userCentreShowsUserAndOpensItsEntries() throws Exception {
        start();
        data("ucGetUserInfo", "{\"code\":200,\"data\":{\"userName\":\"玩家一\",\"yCoin\":12.5}}");
        final UserCenterDialog centre = new UserCenterDialog(activity);
        centre.show();
        // Showing the centre stores it in the static handle that other windows use to reach it.
        assertSame(centre, UserCenterDialog.userCenterDialog);
        // The balance 12.5 is shown with two decimals followed by y币.
        waitFor(() -> text(centre, R.id.tv_y_coin).equals("12.50y币"), "y币 shown");
        assertEquals("玩家一", text(centre, R.id.tv_user_name));
        int[] entries = {R.id.btn_task_center, R.id.btn_coupon, R.id.btn_gift, R.id.btn_wallet};
        Class<?>[] opened = {ScoreCenterDialog.class, UserCouponMall.class, GameGiftPackageDialog.class, UserWalletDialog.class};
        for (int i = 0; i < entries.length; i++) {
            // Each entry must be focusable and must open the dialog class at the same index of
            // opened.
            assertTrue(centre.findViewById(entries[i]).isFocusable());
            centre.findViewById(entries[i]).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(opened[i].isInstance(dialog) && dialog.isShowing());
            dialog.dismiss();
        }
        centre.dismiss();
        // Dismissing clears the static handle again.
        assertNull(UserCenterDialog.userCenterDialog);
    }

    @Test
    public void exchangeConfirmsSucceedsAndRefreshesScoreTotalAndUserCentre() throws Exception {
        start();
        data("ucGetUserInfo", "{\"code\":200,\"data\":{\"userName\":\"玩家一\",\"yCoin\":3}}");
        data("getIntegralRuleList", ITEMS + "3\"}}");
        new UserCenterDialog(activity).show();
        final ExchangeWindow window = exchange("300");
        assertEquals("3", text(window, R.id.tv_total_ycoin));
        // 300 points cover the 100-point item, so the first choice hides the grid and shows the
        // confirmation.
        choose(window, 0);
        assertTrue(shown(window, R.id.ll_exchange_message) && !shown(window, R.id.gv_exchange));
        assertEquals("此次y币兑换需消耗100积分，确认是否兑换", text(window, R.id.tv_exchange_desc));

        // Answers for after the confirm: flag 1 marks success, the item list now reports 4, and
        // the score is 200.
        data("integralExchangeYcoin", "{\"code\":200,\"data\":{\"flag\":1}}");
        data("getIntegralRuleList", ITEMS + "4\"}}");
        data("getMyScore", "{\"code\":200,\"data\":\"200\"}");
        window.findViewById(R.id.btn_ok).performClick();
        // A success reloads the item list (total 4), asks for the user info a second time so the
        // user centre updates, and fetches the score once.
        waitFor(() -> text(window, R.id.tv_total_ycoin).equals("4") && count("server <- /ucGetUserInfo") == 2
                && count("server <- /getMyScore") == 1, "refreshed");
        assertTrue(out().contains("ruleId=1"));
        // The result shows the y币 gained from the chosen item.
        assertEquals("+1y币", text(window, R.id.text));
        // The result animation then gives way to the grid again.
        waitFor(() -> shown(window, R.id.gv_exchange) && !shown(window, R.id.rl_animation), "the grid after the result");
        assertEquals(2, ((AbsListView) window.findViewById(R.id.gv_exchange)).getAdapter().getCount());

        settle();
        // After the reload the total is 200, below item 2's 250, so this choice shows the
        // not-enough text. OK then closes the window and tells the listener without a second
        // exchange request.
        choose(window, 1);
        assertEquals("积分不足，快去赚取积分吧", text(window, R.id.tv_exchange_desc));
        window.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> completed == 1, "listener told");
        assertEquals(1, count("server <- /integralExchangeYcoin"));
        assertFalse(window.isShowing());
    }

    private void settle() throws InterruptedException {
        Thread.sleep(200);
        waitFor(() -> true, "idle");
    }

    @Test
    public void unknownScoreLeavesItToTheServerWhoseRefusalsToast() throws Exception {
        start();
        data("getIntegralRuleList", ITEMS + "0\"}}");
        // With a null total, even the 250-point item reaches the confirmation.
        ExchangeWindow window = exchange(null);
        choose(window, 1);
        assertEquals("此次y币兑换需消耗250积分，确认是否兑换", text(window, R.id.tv_exchange_desc));
        String[] toasts = {"请参与积分任务，再兑换积分", "剩余积分不足"};
        for (int flag = 0; flag < 2; flag++) {
            // flag * 2 gives answer flags 0 and 2, and each maps to its own toast while the window
            // stays open on the confirmation.
            data("integralExchangeYcoin", "{\"code\":200,\"data\":{\"flag\":" + flag * 2 + "}}");
            // Resetting toasts makes each round wait for a new toast.
            ShadowToast.reset();
            window.findViewById(R.id.btn_ok).performClick();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null, "toast");
            assertEquals(toasts[flag], ShadowToast.getTextOfLatestToast());
            assertTrue(shown(window, R.id.ll_exchange_message) && window.isShowing());
        }
        // Back closes the window and is reported as a completion.
        window.onBackPressed();
        waitFor(() -> completed == 1, "listener told");
    }
}
