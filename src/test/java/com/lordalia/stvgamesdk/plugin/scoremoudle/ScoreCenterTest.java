/*
 * Drives the score task centre, its task video player and the paged score history on a Robolectric
 * activity. data() sets the JSON each server path answers with, and each request is checked by
 * counting its line in out(). Every test first runs start(), then builds a ScoreCenterDialog or
 * ScoreDetailDialog, clicks or focuses its views, and polls with waitFor until answers from
 * background requests are drawn. Some steps hold the server's lock so the assertions see the
 * dialog before any answer lands.
 */
package com.lordalia.stvgamesdk.plugin.scoremoudle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.windows.ExchangeWindow;
import com.lordalia.stvgamesdk.plugin.windows.PlayerDialog;
import com.xy51.sgb.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** The task centre, its task video and the score history, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScoreCenterTest extends AppTestBase {
    /**
     * One score-history entry as JSON. FIVE joins five of them, which fills a page, since the
     * history asks with pageSize=5.
     */
    private static final String ROW = "{\"taskName\":\"观看视频\",\"createTime\":\"2020-01-01\",\"integral\":10}";
    private static final String FIVE = ROW + "," + ROW + "," + ROW + "," + ROW + "," + ROW;
    private Activity activity;

    private void start() throws Exception {
        data("initInfo", "{\"flag\":\"success\"}");
        activity = launch();
        // The latest dialog at this point is the init dialog, and waiting for it to close keeps it
        // from being taken for a dialog the test opens later.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), "init answered");
    }

    private void task(int done, int of) throws Exception {
        // task(2, 5) makes the centre show 已完成 2/5 and a progress bar at 2 of max 5. empty is Y
        // here, and the third test shows that N hides the task.
        data("getScoreTask", "{\"code\":200,\"data\":{\"empty\":\"Y\",\"starNumber\":" + done + ",\"endNumber\":" + of + "}}");
    }

    private int count(String text) {
        // Splitting with limit -1 keeps trailing empty pieces, so a match at the very end of the
        // log still counts. For example, "a x a" split on "a" gives three pieces, which means two
        // matches.
        return out().split(text, -1).length - 1;
    }

    private void settle() throws InterruptedException {
        // Used before negative checks: the pause lets late requests arrive, and the waitFor with
        // an always-true condition gives waitFor's own waiting one more turn before returning.
        Thread.sleep(300);
        waitFor(() -> true, "idle");
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private ScoreCenterDialog shownCentre(String progress) {
        final ScoreCenterDialog centre = new ScoreCenterDialog(activity);
        centre.show();
        // Waits for both loads: the task line must equal progress and the score text must be
        // non-empty before the caller asserts.
        waitFor(() -> text(centre, R.id.tv_task_progress).equals(progress) && text(centre, R.id.tv_my_score).length() > 0, progress);
        return centre;
    }

    @Test
    public void taskCentreShowsTaskAndScoreAndOpensItsDialogs() throws Exception {
        start();
        task(2, 5);
        data("getMyScore", "{\"code\":200,\"data\":\"120\"}");
        data("getIntegralRuleList", "{\"code\":200,\"data\":{\"yCoinList\":[{\"id\":1,\"integralNumber\":200,\"yNumber\":2}],\"fundNum\":\"3\"}}");
        ScoreCenterDialog centre = new ScoreCenterDialog(activity);
        // While the lock is held the task and score answers cannot land. So opening the task does
        // nothing yet (the centre stays latest), and a detail opened now still shows a score of 0.
        synchronized (server) {
            centre.show();
            centre.findViewById(R.id.tv_task_open).performClick();
            assertSame(centre, ShadowDialog.getLatestDialog());
            centre.findViewById(R.id.tv_my_score).performClick();
            Dialog detail = ShadowDialog.getLatestDialog();
            assertTrue(detail instanceof ScoreDetailDialog);
            assertEquals("我的积分：0", text(detail, R.id.tv_score_detail_my_score));
            detail.dismiss();
        }
        // Once the lock is released, both answers arrive and replace the initial texts.
        waitFor(() -> text(centre, R.id.tv_task_progress).equals("已完成 2/5") && text(centre, R.id.tv_my_score).equals("我的积分：120"), "task and score");
        ProgressBar bar = centre.findViewById(R.id.task_progress);
        assertEquals(5, bar.getMax());
        assertEquals(2, bar.getProgress());
        assertEquals("观看5次视频，领取积分奖励", text(centre, R.id.tv_task_des));

        // The selection marker follows focus: it is visible while the score entry is focused and
        // invisible once focus moves to exchange.
        View marker = centre.findViewById(R.id.iv_score_select);
        centre.findViewById(R.id.tv_my_score).requestFocus();
        assertEquals(View.VISIBLE, marker.getVisibility());
        centre.findViewById(R.id.tv_score_exchange).requestFocus();
        assertEquals(View.INVISIBLE, marker.getVisibility());

        // A detail opened after the score loaded shows 120, so the detail takes the score that the
        // centre holds when it is created.
        centre.findViewById(R.id.tv_my_score).performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("我的积分：120", text(detail, R.id.tv_score_detail_my_score));
        detail.dismiss();

        centre.findViewById(R.id.tv_score_exchange).performClick();
        final ExchangeWindow exchange = (ExchangeWindow) ShadowDialog.getLatestDialog();
        final android.widget.AbsListView grid = exchange.findViewById(R.id.gv_exchange);
        waitFor(() -> grid.getAdapter().getCount() == 1, "exchange items");
        // The only item costs 200 points against 120 owned, so choosing it shows the not-enough
        // text instead of a confirmation.
        grid.performItemClick(null, 0, 0);
        assertEquals("积分不足，快去赚取积分吧", text(exchange, R.id.tv_exchange_desc));
        exchange.dismiss();
        // Dismissing the exchange window makes the centre fetch the score again, which is the
        // second getMyScore request.
        waitFor(() -> count("server <- /getMyScore") == 2, "score reloaded after the exchange");
        exchange.show();
        // Showing the same window again asks for the item list a second time.
        waitFor(() -> count("server <- /getIntegralRuleList") == 2, "list asked again");
        settle();
        // After settling the grid still holds one item, so the reload replaces the list rather
        // than appending to it.
        assertEquals(1, grid.getAdapter().getCount());
        exchange.dismiss();

        centre.findViewById(R.id.tv_task_open).performClick();
        // With the task loaded, the same button now opens the player.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PlayerDialog);
    }

    @Test
    public void videoPlaysReportsItsViewAndTaskCentreReloads() throws Exception {
        start();
        task(2, 5);
        data("getMyScore", "{\"code\":200,\"data\":\"120\"}");
        data("getTaskVideo", "{\"code\":200,\"data\":\"http://127.0.0.1/task.mp4\"}");
        data("finishTaskVideo", "{\"code\":200}");
        ScoreCenterDialog centre = shownCentre("已完成 2/5");
        centre.findViewById(R.id.tv_task_open).performClick();
        final PlayerDialog player = (PlayerDialog) ShadowDialog.getLatestDialog();
        final ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
        waitFor(() -> video.getCurrentVideoState() == ShadowVideoView.START, "video started");
        assertEquals("http://127.0.0.1/task.mp4", video.getVideoURIString());
        // Starting playback alone reports nothing; the finish request is sent only on completion.
        assertFalse(out().contains("/finishTaskVideo"));

        // The next task answer is set before completion so that the reload triggered by completion
        // reads 3 of 5.
        task(3, 5);
        // Calling the completion listener directly simulates the video reaching its end.
        video.getOnCompletionListener().onCompletion(null);
        waitFor(() -> text(centre, R.id.tv_task_progress).equals("已完成 3/5"), "3/5");
        assertTrue(out().contains("server <- /finishTaskVideo"));
        // Completion also closes the player and stops the video.
        assertFalse(player.isShowing());
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
    }

    @Test
    public void finishedTaskDisablesButtonOtherFlagHidesTaskAndErrorsToast() throws Exception {
        start();
        task(5, 5);
        data("getMyScore", "{\"code\":200,\"data\":\"7\"}");
        ScoreCenterDialog centre = shownCentre("已完成 5/5");
        TextView open = centre.findViewById(R.id.tv_task_open);
        assertEquals("今日任务已完成", open.getText().toString());
        // A finished task (5 of 5) turns the open button into a label that can be neither clicked
        // nor focused.
        assertFalse(open.isClickable() || open.isFocusable());
        centre.dismiss();

        // empty=N hides the task, and a non-200 score answer is shown as a toast of its msg.
        data("getScoreTask", "{\"code\":200,\"data\":{\"empty\":\"N\",\"starNumber\":1,\"endNumber\":5}}");
        data("getMyScore", "{\"code\":500,\"msg\":\"积分服务繁忙\"}");
        final ScoreCenterDialog other = new ScoreCenterDialog(activity);
        other.show();
        // Waiting for the second task request as well ensures the task answer has been handled
        // before the empty progress text is checked.
        waitFor(() -> "积分服务繁忙".equals(ShadowToast.getTextOfLatestToast()) && count("server <- /getScoreTask") == 2, "error toast");
        assertEquals("", text(other, R.id.tv_task_progress));
        other.findViewById(R.id.tv_task_open).performClick();
        // With the task hidden, clicking open opens nothing, so this centre is still the latest
        // dialog.
        assertSame(other, ShadowDialog.getLatestDialog());
    }

    private ListView history(String score, String page1, String page2) throws Exception {
        // The first answer is set before showing. The sleep lets the page 1 request take it before
        // the answer is switched to page2.
        data("getScoreDetail", "{\"code\":200,\"data\":[" + page1 + "]}");
        ScoreDetailDialog detail = new ScoreDetailDialog(activity, score);
        detail.show();
        Thread.sleep(300);
        data("getScoreDetail", "{\"code\":200,\"data\":[" + page2 + "]}");
        // The log still holds earlier pageNo=2 requests from this test, so the wait needs a count
        // above the current one.
        final int asked = count("pageNo=2");
        waitFor(() -> count("pageNo=2") > asked, "page 2 asked once page 1 is drawn");
        settle();
        assertEquals("我的积分：" + score, text(detail, R.id.tv_score_detail_my_score));
        return detail.findViewById(R.id.lv_score_detail);
    }

    @Test
    public void scoreHistoryPagesUntilShortOrEmptyPageAndResetsOnDismiss() throws Exception {
        start();
        ListView list = history("88", FIVE, ROW + "," + ROW);
        // 5 + 2 = 7 rows. A full first page leads to page 2, and page 2's two rows fall short of
        // five, so paging ends.
        assertEquals(7, list.getAdapter().getCount());
        assertTrue(out().contains("pageNo=1") && out().contains("pageSize=5"));
        list.getAdapter().getView(6, null, list);
        ShadowDialog.getLatestDialog().dismiss();

        list = history("9", FIVE, "");
        // Dismissing resets paging: the second history starts again at pageNo=1, which makes two
        // such requests in the log.
        assertEquals(2, count("pageNo=1"));
        assertEquals(5, list.getAdapter().getCount());
        // Page 2 came back empty, so drawing the last row again asks for nothing more.
        list.getAdapter().getView(4, null, list);
        settle();
        // Neither run asked for a third page: the short page ended the first, and the empty page
        // ended the second.
        assertEquals(0, count("pageNo=3"));
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void lastRowDrawnAgainWhileItsPageLoadsAsksOnce() throws Exception {
        start();
        data("getScoreDetail", "{\"code\":200,\"data\":[" + FIVE + "]}");
        ScoreDetailDialog detail = new ScoreDetailDialog(activity, "1");
        detail.show();
        ListView list = detail.findViewById(R.id.lv_score_detail);
        list.setVisibility(View.GONE); // only the draws below reach the last row
        waitFor(() -> list.getAdapter() != null, "page 1");
        // The lock holds the page 2 answer back while the last row is drawn twice. A single
        // pageNo=2 request shows that a load in progress blocks a second one.
        synchronized (server) {
            data("getScoreDetail", "{\"code\":200,\"data\":[" + ROW + "]}");
            list.getAdapter().getView(4, null, list);
            list.getAdapter().getView(4, null, list);
            settle();
        }
        settle();
        assertEquals(1, count("pageNo=2"));
        // Page 2 returns one row, which is a short page, so no page 3 follows.
        assertEquals(0, count("pageNo=3"));
        detail.dismiss();
    }
}
