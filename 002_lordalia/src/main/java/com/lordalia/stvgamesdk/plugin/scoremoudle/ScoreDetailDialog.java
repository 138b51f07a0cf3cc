/*
 * Lists the user's point history one page at a time: initView requests page pageNo of pageSize
 * items, the first non-empty answer creates the adapter and later answers are appended to it, and
 * the adapter asks for the next page when it draws the last row while hasScoreDetailItems is set.
 * pageNo, pageSize and myScore are static, so every instance shares them, and dismiss resets them
 * so the next dialog starts again from page 1. The constructor stores the score, and show writes
 * it into the header once that view exists.
 */
package com.lordalia.stvgamesdk.plugin.scoremoudle;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.ui.adapter.BaseAbsListViewAdapter;
import com.lordalia.stvgamesdk.plugin.ui.holder.BaseAbsListViewHolder;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.windows.BaseDialog;
import com.lordalia.stvgamesdk.plugin.windows.ScoreTopBarLayout;

import java.util.List;

public class ScoreDetailDialog extends BaseDialog {

    private static final String TAG = "ScoreDetailDialog";
    private ListView lvScoreDetail;
    private ScoreDetailAdapter adapter;
    // Page number being requested
    private static int pageNo = 1;
    // Number of items per page
    private static int pageSize = 5;
    private TextView tvMyScore;
    /**
     * True while another page may exist; cleared before each next-page request and after an empty
     * or short page.
     */
    private boolean hasScoreDetailItems = true;
    private static String myScore = "0";

    public ScoreDetailDialog(@NonNull Context context, String score) {
        super(context);
        LOG.i(TAG, "ScoreDetailDialog = " + score);
        // Writes the shared static, so the most recently built dialog decides what any open
        // instance shows.
        myScore = score;
    }


    @Override
    public int getLayout() {
        return R.layout.layout_score_detail_dialog;
    }

    @Override
    public void initView(View rooView) {
        ScoreTopBarLayout rlTitle = (ScoreTopBarLayout) this.findViewById(R.id.top_score_detail_layout);
        PercentRelativeLayout scoreCenterLayout = (PercentRelativeLayout) this.findViewById(R.id.score_detail_center_layout);
        setLayoutShape(scoreCenterLayout, 24, "#F2242537");
        lvScoreDetail = (ListView) this.findViewById(R.id.lv_score_detail);
        tvMyScore = (TextView) this.findViewById(R.id.tv_score_detail_my_score);

        rlTitle.setTitleAndAction(mContext.getString(R.string.score_detail), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScoreDetailDialog.this.dismiss();
            }
        });
        // Uses the shared counter, which is 1 after a dismiss or on first use.
        requestData(pageNo);
    }

    /**
     * The parameter hides the static pageNo; pageSize is read from the static field both here and
     * in the callback.
     */
    private void requestData(int pageNo) {
        LOG.i(TAG, "start request score detail :" + pageNo + " = " + pageSize);
        String userTk = InitInfo.getUserTk(getContext());
        Api.getScoreDetail(userTk, pageNo, pageSize, new JsonCallback<List<ScoreDetailBean>>() {
            @Override
            public void onError(Exception e) {
                ToastUtil.show(mContext, e.getMessage());
            }

            @Override
            public void onResponse(List<ScoreDetailBean> scoreDetailBeans) {
                if (scoreDetailBeans != null && !scoreDetailBeans.isEmpty()) {
                    LOG.i("JsonCallback", "print scoreDetailItems size :" + scoreDetailBeans.size());
                    // A full page means more pages may follow
                    hasScoreDetailItems = scoreDetailBeans.size() == pageSize;
                    // The list gets its adapter only when the first non-empty page arrives; if the
                    // first answer is empty it stays without one.
                    if (adapter == null) {
                        adapter = new ScoreDetailAdapter(mContext);
                        adapter.addAll(scoreDetailBeans);
                        lvScoreDetail.setAdapter(adapter);
                    } else {
                        adapter.addAll(scoreDetailBeans);
                    }
                } else {
                    hasScoreDetailItems = false;
                }

            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    dismiss();
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public int getBackGroundColor() {
        return Color.parseColor("#00000000");
    }

    @Override
    public void show() {
        super.show();
        LOG.i(TAG, "ScoreDetailDialog show");
        // Skipped while the header view has not been looked up, leaving its layout text.
        if (tvMyScore != null) {
            tvMyScore.setText(mContext.getString(R.string.my_score, "" + myScore));
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        LOG.i(TAG, "ScoreDetailDialog dismiss");
        lvScoreDetail.setOnScrollListener(null);
        // Restores the shared paging state and score to their starting values so a later dialog
        // begins at page 1 with score "0".
        hasScoreDetailItems = true;
        pageSize = 5;
        pageNo = 1;
        myScore = "0";
    }

    /**
     * Inner class so getView can read and change the dialog's paging flag and call requestData.
     */
    private class ScoreDetailAdapter extends BaseAbsListViewAdapter<ScoreDetailBean> {
        private ScoreDetailAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseAbsListViewHolder<ScoreDetailBean> onCreateHolder(Context context, int itemViewType) {
            return new ScoreDetailHolder(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Load the next page once the last item is shown
            if (position == getCount() - 1 && hasScoreDetailItems) {
                LOG.i(TAG, "request next page");
                // Advances the shared page counter before requesting. For example, once position 4
                // of a first full page of 5 is drawn, page 2 is requested. Further draws ask for
                // nothing until that page's answer sets the flag again.
                hasScoreDetailItems = false;
                pageNo = pageNo + 1;
                requestData(pageNo);
            }
            // Row creation and binding are left to the base adapter through onCreateHolder.
            return super.getView(position, convertView, parent);
        }

    }
}
