/*
 * Runs a dialog where the user trades points for y coins across three panes of one layout: an item
 * grid, a confirm message and a result animation, which switchView toggles. Each show fetches the
 * item list and the balance from getFundNum. Clicking an item stores it in selectedExchange and
 * opens the confirm pane. Confirming either dismisses the dialog when the known score is below the
 * item's cost, or posts the exchange. On success it refreshes the score, balance and user center,
 * then scales in the gained amount and spins a view for two seconds before returning to the grid.
 * Every dismissal notifies the completion listener.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.Exchange;
import com.lordalia.stvgamesdk.plugin.bean.ExchangeBean;
import com.lordalia.stvgamesdk.plugin.bean.ExchangeResult;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.ui.adapter.ExchangeAdapter;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.widgets.FocusGridView;
import com.lordalia.stvgamesdk.plugin.widgets.PercentLinearLayout;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

import java.util.List;

/**
 * Dialog for trading points for y coins. It has three pages in one layout (item grid, confirm
 * message, result animation), switched by switchView. The item list and y coin balance are fetched
 * each time the dialog is shown.
 */
public class ExchangeWindow extends BaseDialog {

    private static final String TAG = "ExchangeWindow";
    //适配器
    private ExchangeAdapter adapter;
    //数据源
    private List<Exchange> exchanges;
    //个人积分
    private int totalScore = -1;
    //“取消”按钮
    private Button btn_cancle;
    //“确定”按钮
    private Button btn_ok;
    //标题
    private TextView tv_title;
    //兑换说明
    private TextView tv_exchange_desc;
    //总共积分数量
    private TextView tv_total_ycoin;
    //左侧菜单
    private PercentLinearLayout left_menu;
    //选中了哪一个Item
    private Exchange selectedExchange;
    // 头部标题栏
    private ScoreTopBarLayout score_top_bar;
    private PercentLinearLayout exchange_content;
    /**
     * One drawable instance is the background of the balance box, the confirm pane and the
     * animation pane, so any change to it shows on all three.
     */
    private GradientDrawable messageBg;
    private FocusGridView gv_exchange;
    /**
     * Spun one full turn after a successful exchange; initView draws it at 1.5 times its layout
     * size.
     */
    private View rotatetion_view;

    public ExchangeWindow(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_exchange;
    }

    @Override
    public void initView(View rooView) {
        initGV(rooView);
        rotatetion_view = rooView.findViewById(R.id.rotatetion_view);
        rotatetion_view.setScaleX(1.5F);
        rotatetion_view.setScaleY(1.5F);


        score_top_bar = (ScoreTopBarLayout) rooView.findViewById(R.id.score_top_bar);
        // The back arrow in the top bar takes the same path as the back key, so it also closes the
        // dialog.
        score_top_bar.setTitleAndAction("兑换y币", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_title = (TextView) rooView.findViewById(R.id.tv_title_count);
        tv_exchange_desc = (TextView) rooView.findViewById(R.id.tv_exchange_desc);
        tv_total_ycoin = (TextView) rooView.findViewById(R.id.tv_total_ycoin);
        exchangePoints = (TextView) rooView.findViewById(R.id.text);
        btn_cancle = (Button) rooView.findViewById(R.id.btn_cancle);
        btn_ok = (Button) rooView.findViewById(R.id.btn_ok);
        left_menu = (PercentLinearLayout) rooView.findViewById(R.id.left_menu);
        exchange_content = (PercentLinearLayout) rooView.findViewById(R.id.exchange_content);
        y_coin_count = (PercentLinearLayout) rooView.findViewById(R.id.y_coin_count);
        ll_exchange_message = (PercentRelativeLayout) rooView.findViewById(R.id.ll_exchange_message);
        rl_animation = (PercentRelativeLayout) rooView.findViewById(R.id.rl_animation);
        // The animation pane starts hidden; switchView(2) is the only place that shows it.
        rl_animation.setVisibility(View.GONE);

        //设置兑换框弹框颜色
        int radii = DisplayHelper.getInstance(rooView.getContext()).getSizeByMinWidth(24);
        // Corner radii scale with the screen through getSizeByMinWidth: 24 units for the outer
        // panel and 12 for the inner boxes.
        GradientDrawable drawable = SelectorUtil.getDrawable(radii, Color.parseColor("#F2242537"), 0, 0);
        exchange_content.setBackgroundDrawable(drawable);

        int yCoinRadii = DisplayHelper.getInstance(rooView.getContext()).getSizeByMinWidth(12);
        messageBg = SelectorUtil.getDrawable(yCoinRadii, Color.parseColor("#FF484857"), 0, 0);
        y_coin_count.setBackgroundDrawable(messageBg);
        ll_exchange_message.setBackgroundDrawable(messageBg);
        rl_animation.setBackgroundDrawable(messageBg);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel returns to the grid without clearing selectedExchange; the next item
                // click overwrites it.
                switchView(0);
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes instead of posting only when a score is known and too low; with an
                // unknown score (-1) the request is sent and the server's flag decides the
                // outcome.
                if (scoreNotEnough()) dismiss();
                else {
                    integralExchangeYcoin();
                }
            }
        });
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Runs on every show, so a reopened window reloads the list and balance.
                getExchangeList();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Fires on every dismissal, whether or not an exchange happened.
                if (onExchangeCompleteListener != null)
                    onExchangeCompleteListener.onComplete();
            }
        });
    }

    private PercentRelativeLayout ll_exchange_message;
    private PercentRelativeLayout rl_animation;
    private PercentLinearLayout y_coin_count;
    private TextView exchangePoints;//获取到的积分


    /**
     * Creates the adapter and grid; a click stores the tapped item as selectedExchange before
     * switchView(1) reads its cost.
     */
    private void initGV(View rootView) {
        adapter = new ExchangeAdapter(rootView.getContext());
        gv_exchange = (FocusGridView) rootView.findViewById(R.id.gv_exchange);
        gv_exchange.setVerticalSpacing(DisplayHelper.getInstance(rootView.getContext()).getSizeByMinWidth(30));
        gv_exchange.setAdapter(adapter);
        gv_exchange.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedExchange = adapter.get(position);
                switchView(1);
            }
        });
    }

    @Override
    public int getBackGroundColor() {
        return Color.TRANSPARENT;
    }


    @Override
    public void onBackPressed() {
        // Dismisses after the base handling, so back always closes the window and the completion
        // listener runs.
        super.onBackPressed();
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    /**
     * 0:初始界面
     * 1:确认兑换界面
     * 2:转圈后的成功界面
     */
    private void switchView(int page) {
        // Each page sets only the views that differ from the page before it. Page 2 leaves the
        // title and grid as page 1 hid them, and page 1 leaves rl_animation alone, so the intended
        // order is 0 to 1 to 2 and back to 0.
        if (page == 0) {
            tv_title.setVisibility(View.VISIBLE);
            gv_exchange.setVisibility(View.VISIBLE);
            ll_exchange_message.setVisibility(View.GONE);
            rl_animation.setVisibility(View.GONE);
        } else if (page == 1) {
            tv_title.setVisibility(View.GONE);
            gv_exchange.setVisibility(View.GONE);
            ll_exchange_message.setVisibility(View.VISIBLE);
            // selectedExchange must already be set, because the cost branch reads it even when the
            // score is unknown. For a cost of 100 the message reads 需消耗100积分.
            if (scoreNotEnough())
                tv_exchange_desc.setText("积分不足，快去赚取积分吧");
            else
                tv_exchange_desc.setText("此次y币兑换需消耗" + selectedExchange.getIntegralNumber() + "积分，确认是否兑换");
        } else if (page == 2) {
            ll_exchange_message.setVisibility(View.GONE);
            rl_animation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * totalScore stays -1 until a score has been parsed, and then this returns false so the
     * exchange is tried. Otherwise a score of 80 against a cost of 100 gives true.
     * selectedExchange is read only when the score is known.
     */
    private boolean scoreNotEnough() {
        return totalScore != -1 && totalScore < selectedExchange.getIntegralNumber();
    }

    /**
     * True only between a successful exchange and the next list response or error; it makes
     * getExchangeList update just the balance and keep the current grid.
     */
    private boolean isRefreshYCoin;

    /**
     * 获取兑换列表
     */
    private void getExchangeList() {
        Api.getIntegralRuleList(mContext, new JsonCallback<ExchangeBean>() {
            @Override
            public void onError(Exception error) {
                // Reset on failure as well, so the next show reloads the grid in full.
                isRefreshYCoin = false;
            }

            @Override
            public void onResponse(ExchangeBean response) {
                // On a refresh the grid already holds the items. A plain fetch (each show)
                // replaces them, so a reshown window lists each item once.
                if (!isRefreshYCoin) {
                    adapter.clear();
                    adapter.addAll(response.getyCoinList());
                    adapter.notifyDataSetChanged();
                }
                // The balance label is updated on every response, whether or not this is a
                // refresh.
                tv_total_ycoin.setText(String.valueOf(response.getFundNum()));
                isRefreshYCoin = false;
            }
        });
    }

    /**
     * 兑换
     */
    private void integralExchangeYcoin() {
        // Nothing is sent when no item is selected.
        if (selectedExchange != null)
            Api.integralExchangeYcoin(mContext, selectedExchange.getId(), new JsonCallback<ExchangeResult>() {
                @Override
                public void onError(Exception error) {
                    ToastUtil.getInstance(mContext).makeText(error.getMessage());
                }

                @Override
                public void onResponse(ExchangeResult response) {
                    if (response.getFlag() == 1) {
                        // Goes to page 1 first, rewriting its text with the score known so far,
                        // and then startAnimation moves to page 2.
                        switchView(1);
                        // Set before the call so that this fetch only updates the balance.
                        isRefreshYCoin = true;
                        getTotalScore();
                        getExchangeList();
                        // Refreshes the user center through its static instance when one exists.
                        if (UserCenterDialog.userCenterDialog != null)
                            UserCenterDialog.userCenterDialog.getServerInfo();
                        // Shows the y coins the selected item gives, for example +50y币.
                        setNum(selectedExchange.getYNumber());
                        startAnimation();
                    } else if (response.getFlag() == 0) {
                        ToastUtil.getInstance(mContext).makeText("请参与积分任务，再兑换积分");
                    } else if (response.getFlag() == 2) {
                        ToastUtil.getInstance(mContext).makeText("剩余积分不足");
                    }
                }
            });
    }

    /**
     * 得到当前拥有的积分
     */
    private void getTotalScore() {
        // The score request is keyed by the stored user token; the raw string reply goes to
        // setTotalScore.
        String userTk = InitInfo.getUserTk(getContext());
        Api.getMyScore(userTk, new JsonCallback<String>() {
            @Override
            public void onError(Exception error) {
                LOG.i("JsonCallback", "get my score has exception :" + error.getMessage());
                ToastUtil.show(mContext, error.getMessage());
            }

            @Override
            public void onResponse(String response) {
                LOG.i("JsonCallback", "get my score result = " + response);
                setTotalScore(response);
            }
        });
    }

    /**
     * Callback run from onDismiss, so it sees every close of the window.
     */
    public interface OnExchangeCompleteListener {
        void onComplete();
    }

    private OnExchangeCompleteListener onExchangeCompleteListener;

    public void setOnExchangeCompleteListener(OnExchangeCompleteListener onExchangeCompleteListener) {
        this.onExchangeCompleteListener = onExchangeCompleteListener;
    }

    /**
     * 设置当前用户总共有多少积分
     */
    public void setTotalScore(String totalScore) {
        // Empty or unparsable input keeps the previous value, so -1 (unknown) stays until a good
        // reply arrives. For example, "120" becomes 120.
        if (!TextUtils.isEmpty(totalScore)) {
            try {
                this.totalScore = Integer.valueOf(totalScore);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds the gained-amount text for exchangePoints, with the sign and number sized to 120
     * screen-scaled units.
     */
    private void setNum(int num) {
        String text = "+" + num + "y币";
        SpannableString productString = new SpannableString(text);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DisplayHelper.getInstance(getContext()).getSizeByMinWidth(120));
        // The span covers all but the last two characters, so only the "+" and the number are
        // enlarged. For num = 50, text = "+50y币" (length 5), and the span covers 0..3, which is
        // "+50".
        productString.setSpan(sizeSpan, 0, productString.length() - 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        exchangePoints.setText(productString);
    }


    /**
     * Switches to page 2 and scales and fades the amount in over 300 ms. It then spins
     * rotatetion_view once over 2000 ms and returns to the grid. Fill-after keeps each end state
     * until the next animation.
     */
    private void startAnimation() {
        //转盘停止，隐藏，转盘，获取积分的View出现
        switchView(2);
        // Scales from 30% to full size around the view's centre while alpha goes from 0 to 1; the
        // set gives both one duration and interpolator.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.3f, 1f, 0.3f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(300);
        animationSet.setFillAfter(true);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        exchangePoints.startAnimation(animationSet);

        // The listener is attached after startAnimation and still gets the end callback, because
        // the animation runs over later frames.
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //创建一个动画
                RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                rotateAnimation.setDuration(2000);
                rotateAnimation.setFillAfter(true);
                //两秒钟后取消转盘,并隐藏
                rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // When the spin ends, the window goes back to the grid, and page 0 hides
                        // the animation pane.
                        switchView(0);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                //开始动画
                rotatetion_view.startAnimation(rotateAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });


    }
}
