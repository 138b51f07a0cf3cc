/*
 * Shows a points panel: when its views are built it asks the server for the current scoring task
 * and for the user's point total, then fills a progress bar and labels from the answers. Clicks
 * open an exchange window, a points-detail dialog or a video player. The dialog registers itself
 * as the completion listener on the player and on the exchange window, and both callbacks repeat
 * the two requests so progress and total refresh. The fields data and myScore stay null until
 * their answers arrive, so clicks made earlier see null.
 */
package com.lordalia.stvgamesdk.plugin.scoremoudle;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.windows.BaseDialog;
import com.lordalia.stvgamesdk.plugin.windows.ExchangeWindow;
import com.lordalia.stvgamesdk.plugin.windows.PlayerDialog;
import com.lordalia.stvgamesdk.plugin.windows.ScoreTopBarLayout;

public class ScoreCenterDialog extends BaseDialog implements View.OnFocusChangeListener, View.OnClickListener, PlayerDialog.VideoCompletionListener, ExchangeWindow.OnExchangeCompleteListener {

    private static final String TAG = "ScoreCenterDialog";
    private static final String TASK_NOT_EXIST = "1";
    private ImageView ivScoreSelectState;
    private ProgressBar taskProgressBar;
    private TextView tvMyScore;
    private TextView tvScoreExchange;
    private TextView tvTaskDes;
    private TextView tvTaskOpen;
    private TextView tvTaskProgress;
    /**
     * Last task answer accepted by requestData; the task button does nothing while it is null,
     * which holds if every answer lacked the "Y" flag or failed.
     */
    private ScoreTaskBean data;
    /**
     * Raw total string from getMyScore, null until it arrives; it goes to the exchange window
     * unchanged, while the detail dialog gets "0" in its place when it is null.
     */
    private String myScore;

    public ScoreCenterDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_score_center_dialog;
    }

    @Override
    public void initView(View rooView) {
        ScoreTopBarLayout rlTitle = (ScoreTopBarLayout) this.findViewById(R.id.top_score_layout);
        PercentRelativeLayout scoreCenterLayout = (PercentRelativeLayout) this.findViewById(R.id.score_center_layout);
        PercentRelativeLayout scoreFunLayout = (PercentRelativeLayout) this.findViewById(R.id.score_fun_layout);
        PercentRelativeLayout scoreContentLayout = (PercentRelativeLayout) this.findViewById(R.id.score_content_layout);
        ivScoreSelectState = (ImageView) this.findViewById(R.id.iv_score_select);
        taskProgressBar = (ProgressBar) this.findViewById(R.id.task_progress);
        tvMyScore = (TextView) this.findViewById(R.id.tv_my_score);
        tvScoreExchange = (TextView) this.findViewById(R.id.tv_score_exchange);
        tvTaskDes = (TextView) this.findViewById(R.id.tv_task_des);
        tvTaskOpen = (TextView) this.findViewById(R.id.tv_task_open);
        tvTaskOpen.setOnClickListener(this);
        tvTaskProgress = (TextView) this.findViewById(R.id.tv_task_progress);
        tvMyScore.setOnClickListener(this);
        tvScoreExchange.setOnClickListener(this);

        setLayoutShape(scoreCenterLayout, 24, "#F2242537");
        setLayoutShape(scoreFunLayout, 12, "#ff484857");
        setLayoutShape(scoreContentLayout, 12, "#ff484857");
        // Both views report focus to onFocusChange, which shows the selection marker only when
        // tvMyScore gains focus and hides it for every other event from these two.
        tvMyScore.setOnFocusChangeListener(this);
        scoreCenterLayout.setOnFocusChangeListener(this);

        // Must come after the view lookups above, since both callbacks write into those views when
        // the answers arrive.
        requestData();
        rlTitle.setTitleAndAction(mContext.getString(R.string.task_center), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScoreCenterDialog.this.dismiss();
            }
        });
    }

    /**
     * Starts two independent requests with the same user token; either may answer first. Each
     * failure is logged and its message toasted, leaving the views as they were.
     */
    private void requestData() {
        String userTk = InitInfo.getUserTk(getContext());
        Api.getScoreTask(userTk, new JsonCallback<ScoreTaskBean>() {
            @Override
            public void onError(Exception e) {
                LOG.e("JsonCallback", "get score task has exception = " + e.getMessage());
                ToastUtil.show(mContext, e.getMessage());
            }

            @Override
            public void onResponse(ScoreTaskBean scoreTaskBean) {
                // Only a task flagged "Y" is shown
                if (scoreTaskBean != null && scoreTaskBean.getEmpty().equals("Y")) {
                    data = scoreTaskBean;
                    // Rejected or null answers skip this, so the views keep what a previous answer
                    // put there.
                    initData(scoreTaskBean);
                }
            }
        });
        Api.getMyScore(userTk, new JsonCallback<String>() {
            @Override
            public void onError(Exception e) {
                LOG.i("JsonCallback", "get my score has exception :" + e.getMessage());
                ToastUtil.show(mContext, e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                LOG.i("JsonCallback", "get my score result = " + response);
                myScore = response;
                // The response string is inserted into the my_score format text as is.
                tvMyScore.setText(mContext.getString(R.string.my_score, "" + response));

            }
        });
    }

    /**
     * Maps the task onto the bar with endNumber as maximum and starNumber as progress; for example
     * end 5 and star 3 give a bar at 3 of 5 and the label "3" and "5".
     */
    private void initData(ScoreTaskBean scoreBean) {
        int endNumber = scoreBean.getEndNumber();
        int starNumber = scoreBean.getStarNumber();
        taskProgressBar.setMax(endNumber);
        taskProgressBar.setProgress(starNumber);
        tvTaskDes.setText(mContext.getString(R.string.task_title_des, "" + endNumber));
        tvTaskProgress.setText(mContext.getString(R.string.task_progress, "" + starNumber, endNumber + ""));
        // All task steps done: disable the task button
        if (scoreBean.getEndNumber() == scoreBean.getStarNumber()) {
            tvTaskOpen.setText(R.string.task_close);
            tvTaskOpen.setClickable(false);
            tvTaskOpen.setFocusable(false);
            tvTaskOpen.setBackgroundResource(R.drawable.score_btu_task_open_bg);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Back is handled on the down action only, and the event still goes on to the superclass
        // after dismissing.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public int getBackGroundColor() {
        // Alpha 00 makes the window background fully transparent.
        return Color.parseColor("#00000000");
    }

    @Override
    public void show() {
        super.show();
        LOG.i(TAG, "ScoreCenterDialog show");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        LOG.i(TAG, "ScoreCenterDialog dismiss");
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        LOG.i(TAG, "print focus view id :" + v.getId());
        if (v.getId() == R.id.tv_my_score && hasFocus) {
            ivScoreSelectState.setVisibility(View.VISIBLE);
        } else {
            ivScoreSelectState.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each exchange click builds a new window and hands it the current total, which may
            // still be null.
            case R.id.tv_score_exchange:
                ExchangeWindow exchangeWindow = new ExchangeWindow(mContext);
                exchangeWindow.setOnExchangeCompleteListener(this);
                exchangeWindow.setTotalScore(myScore);
                exchangeWindow.show();
                break;
            case R.id.tv_my_score:
                ScoreDetailDialog scoreDetailDialog = new ScoreDetailDialog(mContext, myScore == null ? "0" : myScore);
                scoreDetailDialog.show();
                break;
            case R.id.tv_task_open:
                if (data != null) {
                    // Opened only once a task has been accepted; its completion reaches
                    // onCompleted.
                    PlayerDialog playerDialog = new PlayerDialog(mContext);
                    playerDialog.setVideoCompletionListener(this);
                    playerDialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called by PlayerDialog after playback; refetches task and total.
     */
    @Override
    public void onCompleted() {
        LOG.i(TAG, "video play complete");
        requestData();
    }

    /**
     * Called by ExchangeWindow after an exchange, since the total has changed.
     */
    @Override
    public void onComplete() {
        requestData();
    }

}
