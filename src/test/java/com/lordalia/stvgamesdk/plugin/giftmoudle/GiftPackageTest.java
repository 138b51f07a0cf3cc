/*
 * Tests the gift centre dialog and the gift detail dialog against canned server answers set with
 * data(). start launches the app with an init answer and waits for the init dialog to close.
 * detail opens a detail dialog for package p1, with per-test fields appended to the shared DETAIL
 * prefix. Each test then checks visibility, texts, toasts, the clipboard, the request log from
 * out() and the receive types the detail passes through its click callback into told.
 */
package com.lordalia.stvgamesdk.plugin.giftmoudle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.giftmoudle.adapter.GiftPackageCenterListHolder;
import com.xy51.sgb.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The gift centre and the gift detail, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GiftPackageTest extends AppTestBase {
    /**
     * An unclosed JSON prefix. Callers append the remaining data fields without a leading comma
     * and close the object with "}}", as detail does.
     */
    private static final String DETAIL = "{\"code\":200,\"data\":{\"packageTitle\":\"新手礼包\",\"packageContent\":\"金币x100\",\"beginTimeStr\":\"2020-01-01\",\"endTimeStr\":\"2020-12-31\",\"remarks\":\"游戏内兑换\",";
    /**
     * Collects every type passed to onReceive, so tests can assert both which callback fired and
     * how many times.
     */
    private final List<Integer> told = new ArrayList<>();
    private Activity activity;

    private Activity start() throws Exception {
        data("initInfo", "{\"flag\":\"success\",\"uuid\":\"q1\"}");
        activity = launch();
        // The init dialog closing marks that the init answer has been handled.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), "init answered");
        return activity;
    }

    private int count(String text) {
        // The limit of -1 keeps trailing empty pieces. For example, "ab" split on "b" gives ["a",
        // ""], counting 1 even when the log ends with the text.
        return out().split(text, -1).length - 1;
    }

    private void waitForCount(final String text, final int n) {
        waitFor(() -> count(text) >= n, n + "x " + text);
    }

    private GameGiftPackageDetailDialog detail(String fields, GiftPackageCenterListHolder.LIST_TYPE type) throws Exception {
        data("getGiftPackageDetail", DETAIL + fields + "}}");
        // The count is taken before show, and the wait is for one more request, so a request from
        // an earlier dialog cannot satisfy it.
        int n = count("server <- /getGiftPackageDetail");
        GameGiftPackageDetailDialog dialog = new GameGiftPackageDetailDialog(activity, "p1", type);
        dialog.setBtuClickCallBack(new GiftPackageCenterListHolder.OnButtonClick() {
            @Override
            public void onReceive(int type) {
                told.add(type);
            }
        });
        dialog.show();
        waitForCount("server <- /getGiftPackageDetail", n + 1);
        waitFor(() -> ((TextView) dialog.findViewById(R.id.tv_gift_package_detail_game_title)).length() > 0, "detail shown");
        return dialog;
    }

    private static boolean shown(Dialog dialog, int id) {
        return dialog.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void giftCentreListsOpenDetailWithCodeAndClaimReloadsLists() throws Exception {
        start();
        data("getGameGiftPackageList", "{\"code\":200,\"data\":[{\"packageId\":\"g1\",\"packageTitle\":\"新手礼包\"}]}");
        data("getMyGiftPackageList", "{\"code\":200,\"data\":[{\"packageId\":\"m1\",\"packageTitle\":\"我的礼包\"},{\"packageId\":\"m2\"}]}");
        data("getGiftPackageDetail", DETAIL + "\"receivingStatus\":1,\"serialNum\":\"ABC123\"}}");
        GameGiftPackageDialog centre = new GameGiftPackageDialog(activity);
        centre.show();
        final ListView game = centre.findViewById(R.id.lv_game_gift_package);
        final ListView mine = centre.findViewById(R.id.lv_my_gift_package);
        waitFor(() -> game.getAdapter() != null && mine.getAdapter() != null, "both lists");
        assertEquals(1, game.getAdapter().getCount());
        assertEquals(2, mine.getAdapter().getCount());
        View row = mine.getAdapter().getView(0, null, mine);
        mine.performItemClick(row, 0, 0);
        final Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail instanceof GameGiftPackageDetailDialog && detail.isShowing());
        // These checks run before the detail answer arrives, so the own-list layout (code and copy
        // shown, claim and progress hidden) follows the list type and not the reply.
        assertTrue(shown(detail, R.id.tv_gift_package_code) && shown(detail, R.id.tv_copy_gift_package_code));
        assertFalse(shown(detail, R.id.tv_get_game_gift_package) || shown(detail, R.id.pb_game_gift_package_progress));
        waitFor(() -> text(detail, R.id.tv_gift_package_code).equals("兑换码：ABC123"), "code shown");
        assertTrue(out().contains("packageId=m1"));
        detail.findViewById(R.id.tv_copy_gift_package_code).performClick();
        assertEquals("ABC123", activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        detail.dismiss();

        // Receiving status 0 shows the claim button instead of the code. A 200 answer to the
        // exchange request toasts success.
        data("getGiftPackageDetail", DETAIL + "\"receivingStatus\":0,\"exchangeRate\":\"10\"}}");
        data("exchangeGiftPackage", "{\"code\":200}");
        game.performItemClick(game.getAdapter().getView(0, null, game), 0, 0);
        Dialog claim = ShadowDialog.getLatestDialog();
        assertTrue(shown(claim, R.id.tv_get_game_gift_package) && !shown(claim, R.id.tv_gift_package_code));
        waitFor(() -> text(claim, R.id.tv_gift_package_task_des).length() > 0, "rate shown");
        claim.findViewById(R.id.tv_get_game_gift_package).performClick();
        waitForCount("server <- /getGameGiftPackageList", 2);
        waitForCount("server <- /getMyGiftPackageList", 2);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachDetailKeepsItsOwnPackage() throws Exception {
        start();
        Dialog dialog = detail("\"receivingStatus\":1,\"serialNum\":\"ABC123\"", GiftPackageCenterListHolder.LIST_TYPE.MY_GIFT_PACKAGE_LIST);
        dialog.dismiss();
        // Dismissing and showing again sends a second request for p1.
        dialog.show();
        waitForCount("packageId=p1", 2);
        synchronized (server) {
            // The copy click on p2 comes right after show, and the clipboard stays empty, so no
            // code from p1 carries over to the new dialog.
            Dialog next = new GameGiftPackageDetailDialog(activity, "p2", GiftPackageCenterListHolder.LIST_TYPE.MY_GIFT_PACKAGE_LIST);
            next.show();
            next.findViewById(R.id.tv_copy_gift_package_code).performClick();
        }
        assertFalse(activity.getSystemService(ClipboardManager.class).hasPrimaryClip());
    }

    @Test
    public void unclaimedRateRoundsUpAndClaimCodesToast() throws Exception {
        start();
        Dialog dialog = detail("\"receivingStatus\":0,\"exchangeRate\":\"37.2\",\"packageDrainage\":\"N\"", GiftPackageCenterListHolder.LIST_TYPE.GAME_GIFT_PACKAGE_LIST);
        // A rate of 37.2 sets the progress bar to 38, rounding up, while the text keeps the exact
        // 37.2.
        assertEquals(38, ((ProgressBar) dialog.findViewById(R.id.pb_game_gift_package_progress)).getProgress());
        assertEquals("已领取37.2%", text(dialog, R.id.tv_gift_package_task_des));
        assertEquals("有效期：2020-01-01 至 2020-12-31", text(dialog, R.id.tv_validity_date));
        String[] toasts = {"领取成功", "礼包不存在", "礼包已经领取完毕", "已经领取过", "该礼包没有可以使用的领取码", "获取领取接口繁忙,亲稍后再试"};
        // Each exchange code maps to its own toast. Across all six claims, exactly one callback
        // with type 2 reaches told and the detail is fetched again, while the dialog stays open.
        int[] codes = {200, 101, 102, 103, 104, 105};
        for (int i = 0; i < codes.length; i++) {
            data("exchangeGiftPackage", "{\"code\":" + codes[i] + "}");
            ShadowToast.reset();
            dialog.findViewById(R.id.tv_get_game_gift_package).performClick();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null, "toast " + codes[i]);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        waitForCount("server <- /getGiftPackageDetail", 2);
        assertEquals(List.of(2), told);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void claimedStateDrainageAndLoadError() throws Exception {
        start();
        Dialog dialog = detail("\"receivingStatus\":2", GiftPackageCenterListHolder.LIST_TYPE.GAME_GIFT_PACKAGE_LIST);
        // Status 2 fills the progress to 100 and shows the claimed icon, with neither the claim
        // nor the copy button shown.
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.pb_game_gift_package_progress)).getProgress());
        assertEquals("已领取100%", text(dialog, R.id.tv_gift_package_task_des));
        assertTrue(shown(dialog, R.id.iv_get_gift_package_state_icon));
        assertFalse(shown(dialog, R.id.tv_get_game_gift_package) || shown(dialog, R.id.tv_copy_gift_package_code));
        dialog.dismiss();

        // With packageDrainage Y, the claim click reports type 1, closes the dialog and sends no
        // exchange request.
        dialog = detail("\"receivingStatus\":0,\"exchangeRate\":\"5\",\"packageDrainage\":\"Y\"", GiftPackageCenterListHolder.LIST_TYPE.GAME_GIFT_PACKAGE_LIST);
        dialog.findViewById(R.id.tv_get_game_gift_package).performClick();
        assertEquals(List.of(1), told);
        assertFalse(dialog.isShowing() || out().contains("/exchangeGiftPackage"));

        // An error code closes the detail and toasts the server's msg text.
        data("getGiftPackageDetail", "{\"code\":500,\"msg\":\"礼包已下架\"}");
        GameGiftPackageDetailDialog failed = new GameGiftPackageDetailDialog(activity, "p2", GiftPackageCenterListHolder.LIST_TYPE.MY_GIFT_PACKAGE_LIST);
        failed.show();
        waitFor(() -> !failed.isShowing(), "closed on error");
        assertEquals("礼包已下架", ShadowToast.getTextOfLatestToast());
    }
}
