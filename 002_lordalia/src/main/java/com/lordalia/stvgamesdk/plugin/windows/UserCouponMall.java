/*
 * Shows a dialog with two coupon tabs, the coupon mall and the user's own coupons, each a ListView
 * whose adapter reads a list field of this dialog. When the dialog is shown it loads page 1 of
 * both lists through getServerData. The mall list grows by a page each time it is scrolled to the
 * bottom, while each mine response replaces the mine list. Tapping a mall item either claims a
 * free coupon through freePay, which then reloads both lists, or places an order and passes a
 * StvPayInfo to Launcher. checkOrderStatus polls the order status every two seconds on the main
 * thread until it is paid, then reloads the mine list.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordalia.paylib.StvPayInfo;
import com.lordalia.paylib.view.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.CheckOrderStatus;
import com.lordalia.stvgamesdk.plugin.bean.CouponBean;
import com.lordalia.stvgamesdk.plugin.bean.CouponMallTip;
import com.lordalia.stvgamesdk.plugin.bean.MineCoupon;
import com.lordalia.stvgamesdk.plugin.bean.OrderInfo;
import com.lordalia.stvgamesdk.plugin.bean.ReceiveStatus;
import com.lordalia.stvgamesdk.plugin.constant.Constant;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.DateUtil;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.NetWorkUtil;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;
import com.lordalia.stvgamesdk.plugin.utils.SpanUtil;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.utils.Util;
import com.lordalia.stvgamesdk.plugin.widgets.EmptyView;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves as the click and focus listener for both tab buttons, so a tap and a D-pad focus move
 * both end in judgeItemShow.
 */
public class UserCouponMall extends BaseDialog implements View.OnClickListener, View.OnFocusChangeListener {
    private static final String TAG = "UserCouponMall";
    /**
     * Set in the constructor, so it points to the most recently built dialog, and it still does
     * after that dialog is dismissed.
     */
    public static UserCouponMall INSTANCE;
    private TextView tv_empt_tip;
    private PercentRelativeLayout rl_coupon_mall;
    private TextView bt_coupon_mall;
    private PercentRelativeLayout rl_mine_coupon;
    private TextView bt_mine_coupon;
    private ListView lv_coupon_mall;
    private ListView lv_mine_coupon;
    /**
     * While true, mine-list responses update mineCouponList without notifying the adapter, and
     * judgeItemShow does the notify when the mine tab is selected. A free claim or a paid order
     * sets it, and selecting the mall tab clears it.
     */
    private boolean isUpdate;
    /**
     * Makes the next getServerData call also request a mall page, whatever flag it gets. That call
     * clears it again.
     */
    private boolean isfirst;
    private MineCouponAdapter mineCouponAdapter;
    private CouponMallAdapter couponMallAdapter;
    private List<CouponBean> couponMallList;
    private List<MineCoupon> mineCouponList;
    /**
     * True while an order request is in flight, so a second tap shows a toast instead of sending
     * another order. Both callbacks reset it.
     */
    private boolean orderStatus;
    /**
     * Selected tab: 0 means the mall and any other value means mine. It starts on mine.
     */
    private int currentItem = 1;
    /**
     * Set once a mall response leaves couponMallList empty. Scrolling to the bottom then no longer
     * asks for the next mall page.
     */
    private boolean isEmpty;
    private TextView tv_coupon_time;
    /**
     * Static, written by getLayout and read by both adapters when they pick the text for the game
     * name and the rule.
     */
    private static boolean isPortrait;
    /**
     * Non-null while an order-status poll is scheduled or running. checkOrderStatus uses this to
     * allow only one poll at a time.
     */
    private OrderCallback orderCallback;
    private Handler mHandler;
    private EmptyView emptyView;
    /**
     * Page numbers start at 1. getFirstPage resets both to 1, and getNextPage advances one of them
     * before the request is sent.
     */
    private int startPage;
    private int mineStartPage;
    private boolean isMineCouponEmpty;
    /**
     * The tab last selected through judgeItemShow. It stays 0 until then, so D-pad right does
     * nothing special before a tab has been selected.
     */
    private int currentFocusId;
    private String isCouponMallTipShow;
    private String couponMallTipStr;
    /**
     * Page size sent with every mall and mine list request.
     */
    private static final int PAGE_SET = 10;
    /**
     * Holds the coupon whose free claim was last started from a mall row.
     */
    private CouponBean mCouponBean;
    private TextView phone_title;
    private TextView tv_title;
    private ScoreTopBarLayout topBarLayout;
    private static final String EMPTY_VIEW_ID = "0x00012340";

    public UserCouponMall(@NonNull Context context) {
        super(context);
        INSTANCE = this;
        // Bound to the main looper, so the polling runnables always run on the UI thread, whatever
        // thread calls checkOrderStatus.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public int getBackGroundColor() {
        // A color with zero alpha, so the dialog window paints no background colour of its own.
        return Color.parseColor("#00000000");
    }

    @Override
    public int getLayout() {
        // Besides choosing the layout, this records the orientation in the static isPortrait,
        // which the adapters read later. It therefore has to run before any row is bound.
        int layout;
        if (DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
            layout = R.layout.layout_user_coupon_mall_portrait;
            isPortrait = true;
        } else {
            layout = R.layout.layout_user_coupon_mall;
            isPortrait = false;
        }
        return layout;
    }

    @Override
    public void initView(View rooView) {
        topBarLayout = rooView.findViewById(R.id.rl_title);
        tv_coupon_time = rooView.findViewById(R.id.tv_coupon_time);
        tv_coupon_time.setBackgroundDrawable(SelectorUtil.getDrawable(34, Color.parseColor("#00000000"), 2, Color.parseColor("#58585b")));
        couponMallList = new ArrayList<>();
        mineCouponList = new ArrayList<>();
        rl_coupon_mall = rooView.findViewById(R.id.rl_coupon_mall);
        rl_mine_coupon = rooView.findViewById(R.id.rl_mine_coupon);
        tv_empt_tip = rooView.findViewById(R.id.tv_empt_tip);
        phone_title = rooView.findViewById(R.id.phone_title);
        tv_title = rooView.findViewById(R.id.tv_title);


        bt_coupon_mall = rooView.findViewById(R.id.bt_coupon_mall);
        // Anti-aliasing is turned on for the tab text paint, so the glyphs stay smooth when
        // judgeItemShow scales the tab up.
        bt_coupon_mall.getPaint().setAntiAlias(true);
        // Pointing D-pad up at itself keeps focus on the mall tab, the top tab, instead of letting
        // it leave the panel.
        bt_coupon_mall.setNextFocusUpId(bt_coupon_mall.getId());
        bt_mine_coupon = rooView.findViewById(R.id.bt_mine_coupon);
        bt_mine_coupon.getPaint().setAntiAlias(true);
        // Down from the mine tab stays on it, and up (next line) goes back to the mall tab, so
        // vertical D-pad moves only switch between the two tabs.
        bt_mine_coupon.setNextFocusDownId(bt_mine_coupon.getId());
        bt_mine_coupon.setNextFocusUpId(bt_coupon_mall.getId());

        bt_coupon_mall.setOnClickListener(this);
        bt_mine_coupon.setOnClickListener(this);

        // With these listeners, moving D-pad focus onto a tab switches tabs exactly as a click
        // does.
        bt_coupon_mall.setOnFocusChangeListener(this);
        bt_mine_coupon.setOnFocusChangeListener(this);

        lv_coupon_mall = rooView.findViewById(R.id.lv_coupon_mall);
        lv_coupon_mall.setDividerHeight(DisplayHelper.int4scalY(40));
        // Lets the focusable layout inside each row take focus instead of the row itself, which is
        // where the adapters attach the click handling.
        lv_coupon_mall.setItemsCanFocus(true);
        // Pressing down on the mall list keeps focus inside it.
        lv_coupon_mall.setNextFocusDownId(lv_coupon_mall.getId());
        couponMallAdapter = new CouponMallAdapter();
        lv_coupon_mall.setAdapter(couponMallAdapter);
        lv_coupon_mall.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Fires only when the list settles with its last item visible. For example,
                    // with 10 items loaded, a last visible position of 9 equals a count of 9 + 1,
                    // so mall page startPage + 1 is requested.
                    if (lv_coupon_mall.getLastVisiblePosition() == (lv_coupon_mall.getCount() - 1)) {
                        LOG.i(TAG, "phone lv_coupon_mall 滚动到底部:" + scrollState);
                        if (!isEmpty) {
                            getNextPage(0);
                        }
                    }
                }
                LOG.i(TAG, "phone lv_coupon_mall 滚动滚动滚动滚动滚动滚动===:" + scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                LOG.i(TAG, "phone lv_coupon_mall firstVisibleItem:" + firstVisibleItem + ",visibleItemCount:" + visibleItemCount + ",totalItemCount:" + totalItemCount);
            }
        });

        lv_mine_coupon = rooView.findViewById(R.id.lv_mine_coupon);
        // Same gap between rows as the mall list.
        lv_mine_coupon.setDividerHeight(DisplayHelper.int4scalY(40));

        // The empty view is attached only to the mine list's parent, yet checkDataEmpty also shows
        // or hides it for the mall tab.
        initEmptyView(lv_mine_coupon);
        // The list starts hidden. judgeItemShow makes it visible when the mine tab is selected,
        // which on non-phone devices happens as soon as onShow moves focus to that tab.
        lv_mine_coupon.setVisibility(View.GONE);
        lv_mine_coupon.setItemsCanFocus(true);
        // Lets the mine list take focus in touch mode as well, not only through the D-pad.
        lv_mine_coupon.setFocusableInTouchMode(true);
        lv_mine_coupon.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                LOG.i(TAG, "phone lv_mine_coupon 滚动到底部:" + scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                LOG.i(TAG, "phone lv_mine_coupon firstVisibleItem:" + firstVisibleItem + ",visibleItemCount:" + visibleItemCount + ",totalItemCount:" + totalItemCount);
            }
        });
        mineCouponAdapter = new MineCouponAdapter();
        lv_mine_coupon.setAdapter(mineCouponAdapter);
        // Data loading starts on each show rather than in initView, so reopening the same dialog
        // loads page 1 again.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // On non-phone devices this focus request fires onFocusChange, which selects the
                // mine tab through judgeItemShow.
                if (!DensityUtil.isPhone(mContext)) {//过滤手机
                    bt_mine_coupon.requestFocus();
                }
                // The loading view is hidden by each list callback. If there is no network,
                // getFirstPage only shows a toast, and the loading view stays until the dialog is
                // dismissed.
                showLoadingView();

                getFirstPage();
            }
        });

        // Dismissing also hides the loading view, which covers the case where no list response
        // ever came back.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideLoadingView();
                // Ends an order-status poll; an answer still on its way reposts nothing.
                mHandler.removeCallbacks(orderCallback);
                orderCallback = null;
            }
        });

        // The title bar action closes the dialog, the same as the Back key.
        topBarLayout.setTitleAndAction("代金券", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The tip request runs once per initView, and its result is only stored in two fields.
        getCouponMallTip();

        // Only the mine tab is styled here, matching currentItem's starting value of 1, which
        // means the mine tab.
        setMineCouponSelected();

    }

    /**
     * Creates an EmptyView that fills the list's parent and registers it with setEmptyView. From
     * then on the AdapterView also switches between the list and this view by itself, as the
     * adapter becomes empty or not, in addition to the explicit calls in checkDataEmpty.
     */
    private void initEmptyView(AbsListView dataView) {
        emptyView = new EmptyView(mContext);
        emptyView.setData(R.drawable.bg_none_coupon, "暂无可用代金券");
        PercentRelativeLayout.LayoutParams lp = new PercentRelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(lp);

        ((ViewGroup) dataView.getParent()).addView(emptyView);
        dataView.setEmptyView(emptyView);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (currentFocusId == R.id.bt_mine_coupon) {
                    if (lv_mine_coupon.getChildCount() > 0) {
                        // getItemAtPosition(0) returns data item 0, which is not necessarily the
                        // first visible row. getChildCount() > 0 ensures at least one row exists
                        // before the cast.
                        MineCoupon coupon = (MineCoupon) lv_mine_coupon.getItemAtPosition(0);
                        coupon.setFocuse(true);
                        mineCouponAdapter.notifyDataSetChanged();
                        // Undoes the 1.1 scale that judgeItemShow gave the selected tab.
                        bt_mine_coupon.setScaleX(1.0f);
                        bt_mine_coupon.setScaleY(1.0f);
                    }
                } else if (currentFocusId == R.id.bt_coupon_mall) {
                    if (lv_coupon_mall.getChildCount() > 0) {
                        CouponBean coupon = (CouponBean) lv_coupon_mall.getItemAtPosition(0);
                        coupon.setFocuse(true);
                        couponMallAdapter.notifyDataSetChanged();
                        bt_coupon_mall.setScaleX(1.0f);
                        bt_coupon_mall.setScaleY(1.0f);
                    }
                }
            }
        }
        // The event always reaches the superclass as well, so the normal focus movement still
        // happens after the flagging above.
        return super.dispatchKeyEvent(event);
    }


    /**
     * With no network only a toast is shown, and page numbers and lists are left as they were.
     */
    private void getFirstPage() {
        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            ToastUtil.getInstance(mContext).makeText("网络异常,请检查网络是否连接~");
        } else {
            //重置分页数据
            startPage = 1;
            // Both tabs restart from page 1.
            mineStartPage = startPage;
            // isfirst makes the single call below request both mall page 1 and mine page 1.
            isfirst = true;
            getServerData(1);
        }
    }

    /**
     * Flag 0 advances the mall page and any other value advances the mine page before the request.
     * For example, startPage 1 becomes 2 and page 2 is requested.
     */
    private void getNextPage(int itemFlag) {
        if (itemFlag == 0) {
            startPage++;
        } else {
            mineStartPage++;
        }
        // The counter has already moved, so a failed request leaves it one page ahead.
        getServerData(itemFlag);
    }

    /**
     * Sends up to two independent requests. The mall branch runs when isfirst is set or the flag
     * is 0, and the mine branch only when the flag is 1. Flag 1 with isfirst set therefore fetches
     * both lists, and flag 1 alone fetches only mine.
     */
    private void getServerData(int itemFlag) {

        // Clearing isfirst here means only the first call after getFirstPage gets the extra mall
        // request.
        if (isfirst || itemFlag == 0) {
            isfirst = false;
            LOG.i(TAG, "lv_coupon startPage:" + startPage);
            Api.getCouponBeanList(mContext, Launcher.mChannel, String.valueOf(Launcher.mAppId), startPage, PAGE_SET, new JsonCallback<List<CouponBean>>() {
                @Override
                public void onError(Exception e) {
                    // Hiding the loading view and refreshing the empty view also happen on
                    // failure, so the screen does not stay on the loading state.
                    hideLoadingView();
                    checkDataEmpty();
                }

                @Override
                public void onResponse(List<CouponBean> response) {
                    hideLoadingView();
                    LOG.i(TAG, "lv_coupon :" + response.size());


                    // Page 1 replaces the mall list and later pages are appended. After freePay
                    // resets startPage to 1, for instance, the old entries are dropped before page
                    // 1 is added.
                    if (startPage == 1) {
                        couponMallList.clear();
                    }
                    couponMallList.addAll(response);
                    couponMallAdapter.notifyDataSetChanged();

                    // The flag is set only when the whole list is empty after this response, not
                    // when just one later page comes back empty.
                    if (couponMallList != null && couponMallList.size() == 0) {
                        isEmpty = true;
                    }

                    checkDataEmpty();
                }
            });
        }


        if (itemFlag == 1) {
            LOG.i(TAG, "lv_mine mineStartPage:" + mineStartPage);
            Api.getMineCouponLists(mContext, mineStartPage, PAGE_SET, new JsonCallback<List<MineCoupon>>() {
                @Override
                public void onError(Exception e) {
                    hideLoadingView();
                    checkDataEmpty();
                }

                @Override
                public void onResponse(List<MineCoupon> response) {
                    hideLoadingView();
                    LOG.i(TAG, "lv_mine :" + response.size());
                    // Each mine response replaces the whole list, so it holds only the page last
                    // fetched at mineStartPage. The mall list, by contrast, appends pages.
                    mineCouponList.clear();
                    mineCouponList.addAll(response);
                    // While isUpdate is set, the refreshed mine list is shown only when
                    // judgeItemShow selects the mine tab and calls notify.
                    if (!isUpdate) {
                        mineCouponAdapter.notifyDataSetChanged();
                    }

                    // Records an empty mine result. checkDataEmpty then decides the visibility of
                    // the empty view.
                    if (mineCouponList != null && mineCouponList.size() == 0) {
                        isMineCouponEmpty = true;
                    }

                    checkDataEmpty();
                }
            });
        }
    }

    private void checkDataEmpty() {
        // The empty view follows whichever tab currentItem selects, 0 for the mall and anything
        // else for mine, so this must run after currentItem is updated.
        List currentList;
        // A raw List is used so that either typed list can be checked.
        if (currentItem == 0) {
            currentList = couponMallList;
        } else {
            currentList = mineCouponList;
        }
        // Both a null list and an empty list show the empty view.
        if (currentList != null && currentList.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        // Clicks and focus gains share judgeItemShow, so either way of selecting a tab gives the
        // same styling and list switch.
        judgeItemShow(v);

    }

    /**
     * Enlarges and highlights the chosen tab and resets the other, stores currentItem and
     * currentFocusId, and swaps which list is visible. Ids other than the two tabs change nothing
     * before the final checkDataEmpty.
     */
    private void judgeItemShow(View v) {

        switch (v.getId()) {
            case R.id.bt_coupon_mall:
                bt_mine_coupon.setScaleX(1.0f);
                bt_mine_coupon.setScaleY(1.0f);
                // The selected tab is drawn at 1.1 times normal size. The tab being left is reset
                // to 1.0 first, so the two are never enlarged together.
                bt_coupon_mall.setScaleX(1.1f);
                bt_coupon_mall.setScaleY(1.1f);
                // Only the mall tab gets an explicit text size, 44 * 2 = 88 passed through
                // DisplayHelper.getTextScaleSize. The invalidate and requestLayout that follow
                // make it redraw at that size.
                bt_coupon_mall.setTextSize(DisplayHelper.getTextScaleSize(44 * 2));
                bt_coupon_mall.invalidate();
                bt_coupon_mall.requestLayout();
                rl_coupon_mall.setBackgroundResource(R.drawable.pay_btn_selected);
                rl_mine_coupon.setBackgroundDrawable(null);
                bt_coupon_mall.setTextColor(mContext.getResources().getColor(R.color.text_color_ffe600));
                bt_mine_coupon.setTextColor(mContext.getResources().getColor(R.color.white60));
                // Must be set before checkDataEmpty at the end, which checks the list of the tab
                // stored here.
                currentItem = 0;
                currentFocusId = R.id.bt_coupon_mall;
                // Leaving for the mall tab clears the deferral, so later mine responses notify the
                // adapter directly.
                isUpdate = false;
                // Hidden here, but checkDataEmpty at the end shows it again if the mall list is
                // empty.
                emptyView.setVisibility(View.GONE);
                lv_mine_coupon.setVisibility(View.GONE);
                lv_coupon_mall.setVisibility(View.VISIBLE);
                break;
            case R.id.bt_mine_coupon:
                bt_coupon_mall.setScaleX(1.0f);
                bt_coupon_mall.setScaleY(1.0f);
                bt_mine_coupon.setScaleX(1.1f);
                bt_mine_coupon.setScaleY(1.1f);
                rl_coupon_mall.setBackgroundDrawable(null);
                rl_mine_coupon.setBackgroundResource(R.drawable.pay_btn_selected);
                bt_coupon_mall.setTextColor(mContext.getResources().getColor(R.color.white60));
                bt_mine_coupon.setTextColor(mContext.getResources().getColor(R.color.text_color_ffe600));
                currentItem = 1;
                currentFocusId = R.id.bt_mine_coupon;
                // Shows mine data that arrived while notify was held back. isUpdate stays true, so
                // this notify repeats on every mine selection until the mall tab is selected.
                if (isUpdate) {
                    mineCouponAdapter.notifyDataSetChanged();
                }
                // Shows the empty view at once for an empty mine list. checkDataEmpty at the end
                // makes the same decision.
                if (mineCouponList.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                // The tip text is hidden only when the mine tab is selected.
                tv_empt_tip.setVisibility(View.GONE);
                lv_coupon_mall.setVisibility(View.GONE);
                lv_mine_coupon.setVisibility(View.VISIBLE);
                break;
        }
        // Runs after either case so the empty view matches the newly selected tab.
        checkDataEmpty();
    }

    /**
     * Styles only the mine tab. It leaves currentItem, currentFocusId and list visibility
     * unchanged, so the mine list stays hidden until judgeItemShow runs.
     */
    private void setMineCouponSelected() {

        bt_mine_coupon.setScaleX(1.1f);
        bt_mine_coupon.setScaleY(1.1f);
        rl_mine_coupon.setBackgroundResource(R.drawable.pay_btn_selected);
        bt_mine_coupon.setTextColor(mContext.getResources().getColor(R.color.text_color_ffe600));
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus switches tabs, and losing it does nothing.
        if (hasFocus) {
            judgeItemShow(v);
        }
    }

    /**
     * Maps a one-letter coupon status to a display label, ignoring case, so "c" matches "C".
     */
    public String getStatusFromFlag(String couponFlag) {
        if (!TextUtils.isEmpty(couponFlag)) {
            if (couponFlag.equalsIgnoreCase("Y")) {
                return "未使用";
            } else if (couponFlag.equalsIgnoreCase("C")) {
                return "已使用";
            } else if (couponFlag.equalsIgnoreCase("N")) {
                return "未激活";
            } else if (couponFlag.equalsIgnoreCase("F")) {
                return "已冻结";
            } else if (couponFlag.equalsIgnoreCase("P")) {
                return "转赠中";
            } else if (couponFlag.equalsIgnoreCase("O")) {
                return "订单锁定";
            } else if (couponFlag.equalsIgnoreCase("S")) {
                return "发放中";
            } else if (couponFlag.equalsIgnoreCase("E")) {
                return "已过期";
            }
        }
        // A null, empty or unrecognised flag yields an empty label.
        return "";
    }


    /**
     * Starts one order at a time for the coupon's commodity, with quantity "1" and fixed pay
     * parameters. The paid result is not checked here, and checkOrderStatus is the separate public
     * entry for polling.
     */
    private void order(final CouponBean bean) {
        if (orderStatus) {
            ToastUtil.show(mContext, "下单还没有完成");
        } else {
            // Set before the asynchronous call, so a second tap arriving before either callback is
            // turned away.
            orderStatus = true;
            Api.order(mContext, bean.getCommodityCode(), "1", "R_COIN", "R", new JsonCallback<OrderInfo>() {

                @Override
                public void onError(Exception e) {
                    LOG.i("JsonCallback", "下单失败：" + e.getMessage());
                    // A failure is only logged, and clearing the flag allows the user to order
                    // again.
                    orderStatus = false;
                }

                @Override
                public void onResponse(OrderInfo response) {
                    orderStatus = false;
                    // Each order response creates a fresh StvPayInfo from the server's order
                    // number and amounts together with the tapped coupon's commodity data.
                    StvPayInfo stvPayInfo = new StvPayInfo();
                    stvPayInfo.setOrderId(response.getOrderNo());
                    stvPayInfo.setGoodsId(bean.getCommodityCode());
                    // The server gives three amounts: the order amount as total fee, the pay
                    // amount as cash fee, and the discount amount as discount fee.
                    stvPayInfo.setTotalFee(response.getOrderAmount());//订单金额 原价
                    stvPayInfo.setNotifyUrl("https://unified.example/syhd/fund/orderNotifyStream");
                    stvPayInfo.setBody(bean.getCommodityName());
                    stvPayInfo.setDetail(bean.getCommodityName());
                    stvPayInfo.setAttach(String.valueOf(Launcher.mAppId));
                    stvPayInfo.setCpName("示例科技");
                    // The device kind is sent as "Phone" or "TV" according to DensityUtil.isPhone.
                    stvPayInfo.setTvOrPhone(DensityUtil.isPhone(mContext) ? "Phone" : "TV");
                    stvPayInfo.setPayType(0);
                    stvPayInfo.setGoodsType(1);
                    stvPayInfo.setCashFee(response.getPayAmount());//实际支付金额
                    stvPayInfo.setDiscountFee(response.getDiscountAmount());
                    // Payment is handed to Launcher, and this dialog does not wait for its result
                    // here.
                    Launcher.getInstance().stvPay(stvPayInfo);
                }
            });
        }
    }

    /**
     * Claims a free coupon by its code. On success it shows a confirmation and reloads page 1 of
     * both lists, and on failure it shows a failure dialog.
     */
    private void freePay(String couponCode) {//免费领取
        Api.fresPay(mContext, Launcher.mChannel, String.valueOf(Launcher.mAppId), couponCode, new JsonCallback<ReceiveStatus>() {
            @Override
            public void onError(Exception e) {
                String msg = e.getMessage();
                // An error with no message shows nothing to the user.
                if (!TextUtils.isEmpty(msg)) {
                    new ToastDialog.Builder()
                            .icon(R.drawable.icon_coupon_error)//图片
                            .title(msg)//标题
                            .build(mContext)
                            .show();
                }
            }

            @Override
            public void onResponse(ReceiveStatus response) {
                boolean receiveStatus;
                // The claim counts as successful only when the returned status equals
                // Constant.YES, and any other value shows the retry dialog.
                if (Constant.YES == response.getReceiveStatus()) {
                    receiveStatus = true;
                } else {
                    receiveStatus = false;
                }

                if (!receiveStatus) {
                    new ToastDialog.Builder()
                            .icon(R.drawable.icon_failed_toast)//图片
                            .title("领取失败")//标题
                            .desc("请重新领取")//描述
                            .build(mContext)
                            .show();
                } else {
                    new ToastDialog.Builder()
                            .icon(R.drawable.icon_done_toast)//图片
                            .title("领取成功")//标题
                            .desc(getSuccessText())
                            .build(mContext)
                            .show();
                    // Setting isUpdate keeps the mine adapter from notifying until the mine tab is
                    // selected. Resetting both pages to 1 makes the next responses replace, not
                    // append.
                    isUpdate = true;
                    mineStartPage = 1;
                    startPage = 1;
                    // The mall request has to come first: it clears isfirst, so the call after it
                    // fetches the mine list only.
                    getServerData(0);
                    getServerData(1);
                }

            }
        });


    }

    /**
     * Builds the success message from three spans of the same absolute size. The middle part is
     * yellow, the end is white, and the start keeps the view's own colour.
     */
    private CharSequence getSuccessText() {
        String head = "请到";
        String place = "代金券-我的代金券";
        String tail = "中查看";

        // One pixel size, derived from 38 by the plugin DisplayHelper, is used for all three parts
        // so they line up.
        int textSize = com.lordalia.stvgamesdk.plugin.utils.DisplayHelper.getInstance(mContext).getSizeByMinWidth(38);

        SpannableString headSpan = new SpannableString(head);
        // Each span covers its whole string, from 0 to length.
        headSpan.setSpan(new AbsoluteSizeSpan(textSize), 0, head.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        SpannableString placeSpan = new SpannableString(place);
        placeSpan.setSpan(new AbsoluteSizeSpan(textSize), 0, place.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        placeSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE600")), 0, place.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        SpannableString tailSpan = new SpannableString(tail);
        tailSpan.setSpan(new AbsoluteSizeSpan(textSize), 0, tail.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tailSpan.setSpan(new ForegroundColorSpan(Color.WHITE), 0, tail.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // TextUtils.concat keeps the spans of each part in the joined text.
        return TextUtils.concat(headSpan, placeSpan, tailSpan);
    }

    /**
     * Caches the views of a mall row so that a recycled row skips the findViewById lookups.
     */
    public class ViewHolder {
        private PercentRelativeLayout rl_root;
        private TextView tv_money;
        private TextView tv_game;
        private TextView tv_effect_time;
        private TextView tv_rule;
        private Button bt_pay;
        private PercentRelativeLayout rl_discount_coupon_layout;
        private TextView tv_desc;
        private ImageView tv_discount_tag;
        private TextView tv_discount_tag_dec;
    }

    /**
     * Row cache for the mine list. It has the same views as ViewHolder except the discount tag
     * views, and adds the im_tip image.
     */
    public class ViewHolder2 {
        private PercentRelativeLayout rl_root;
        private TextView tv_money;
        private TextView tv_game;
        private TextView tv_effect_time;
        private TextView tv_rule;
        private ImageView im_tip;
        private PercentRelativeLayout rl_discount_coupon_layout;
        private TextView tv_desc;
        private Button bt_pay;
    }


    /**
     * Reads couponMallList directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    private class CouponMallAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Null and empty both count as zero rows.
            return couponMallList == null || couponMallList.size() == 0 ? 0 : couponMallList.size();
        }

        @Override
        public CouponBean getItem(int position) {
            // Returns null only for a null or empty list. Any other position goes straight to
            // List.get.
            return couponMallList == null || couponMallList.size() == 0 ? null : couponMallList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row gets its layout from the orientation at the moment it is inflated, and a
            // recycled row keeps the layout it was created with.
            ViewHolder holder = null;
            // convertView is null only for a row that is being created, which is the one time the
            // views are looked up.
            if (convertView == null) {
                holder = new ViewHolder();
                if (DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_user_mine_coupon_item_portrait, parent, false);
                } else {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_user_mine_main_coupon_item, parent, false);
                }
                holder.tv_effect_time = convertView.findViewById(R.id.tv_effect_time);
                holder.tv_game = convertView.findViewById(R.id.tv_game);
                holder.tv_rule = convertView.findViewById(R.id.tv_rule);
                holder.bt_pay = convertView.findViewById(R.id.bt_pay);
                holder.rl_root = convertView.findViewById(R.id.root_View);
                holder.tv_desc = convertView.findViewById(R.id.tv_desc);

                holder.tv_money = convertView.findViewById(R.id.tv_money);

                holder.tv_discount_tag = convertView.findViewById(R.id.tv_discount_tag);

                holder.rl_discount_coupon_layout = convertView.findViewById(R.id.rl_discount_coupon_layout);

                holder.tv_discount_tag_dec = convertView.findViewById(R.id.tv_discount_tag_dec);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Binds from the list itself, so position must be below couponMallList.size().
            final CouponBean bean = couponMallList.get(position);

            // The end-date string is parsed and then formatted again through DateUtil for display.
            Date effectEnd = DateUtil.toDateTime(bean.getEffectEndStr());

            // Portrait uses the name as it is, and landscape passes it through string
            // concatenation.
            String useGameStr;
            if (isPortrait) {
                useGameStr = bean.getUseGameStr();
            } else {
                useGameStr = "" + bean.getUseGameStr();
            }

            // Coupons of type "Z" get a weekend note after the date and a suffix after the game
            // name, and other types show the plain date and name.
            if ("Z".equalsIgnoreCase(bean.getCouponType())) {//周卡代金券
                holder.tv_effect_time.setText(String.format("有效期至: %s (周末不可用)", DateUtil.formatDate(effectEnd)));
                holder.tv_game.setText(String.format("%s-周卡", useGameStr));
            } else {
                holder.tv_effect_time.setText(String.format("有效期至: %s", DateUtil.formatDate(effectEnd)));
                holder.tv_game.setText(useGameStr);
            }

            String ruleDesc = "";
            for (CouponBean.MemosBean memo : bean.getMemos()) {
                ruleDesc += memo.getRuleMemo();
            }
            if (!isPortrait) {
                ruleDesc = "使用条件: " + ruleDesc;
            }


            // The cast drops any fraction, so a minimum of 99.9 is shown as 99.
            int rule = (int) bean.getMinConsumeAmout();
            holder.tv_rule.setText(String.format("满%d可用", rule));

            boolean showCondition;

            // Types "C" and "Z" show the rule line and pass style 0 to SpanUtil, and every other
            // type hides the rule and passes 1.
            if ("C".equalsIgnoreCase(bean.getCouponType()) || "Z".equalsIgnoreCase(bean.getCouponType())) {//代金券
                showCondition = true;
            } else {
                showCondition = false;
            }
            // The coupon amount is formatted by Util.formatIntMoney before SpanUtil styles it.
            holder.tv_money.setText(SpanUtil.getString(mContext, Util.formatIntMoney(bean.getCouponAmount()), showCondition ? 0 : 1));

            if (showCondition) {
                holder.tv_rule.setVisibility(View.VISIBLE);
            } else {
                holder.tv_rule.setVisibility(View.GONE);
            }
            // Every branch sets the bold state, text and background again, because a recycled row
            // still carries the state of the coupon it showed before.
            TextPaint paint = holder.tv_desc.getPaint();
            // A free-flag of "Y" shows the free label, and any other value shows the commodity
            // price.
            if ("Y".equalsIgnoreCase(bean.getFreeFlag())) {   //免费领取
                paint.setFakeBoldText(false);
                holder.bt_pay.setText("免费领取");
                holder.tv_desc.setText("免费领取");
                holder.rl_discount_coupon_layout.setBackgroundResource(R.drawable.discount_item_selector);
            } else {
                paint.setFakeBoldText(true);
                holder.bt_pay.setText(Util.formatIntMoney(bean.getCommodityPrice()) + " 元");
                holder.tv_desc.setText("￥" + Util.formatIntMoney(bean.getCommodityPrice()));
                holder.rl_discount_coupon_layout.setBackgroundResource(R.drawable.discount_item_selector);
            }

            // The inner layout is the part that takes focus and clicks, which matches
            // setItemsCanFocus on the list.
            holder.rl_discount_coupon_layout.setFocusable(true);
            holder.rl_discount_coupon_layout.setClickable(true);
            // D-pad left from any mall row goes back to the mall tab.
            holder.rl_discount_coupon_layout.setNextFocusLeftId(bt_coupon_mall.getId());
            // A new listener is made on each bind and captures the current bean, so a recycled row
            // acts on the coupon it now shows.
            holder.rl_discount_coupon_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("Y".equalsIgnoreCase(bean.getFreeFlag())) {   //免费领取
                        mCouponBean = bean;
                        freePay(bean.getCouponCode());
                    } else {
                        order(bean);
                    }
                }

            });

            //折扣券
            boolean discountFlag = "Y".equalsIgnoreCase(bean.getDiscountFlag());
            // A discount flag of "Y" shows the tag and its text.
            if (discountFlag) {
                holder.tv_discount_tag.setVisibility(View.VISIBLE);
                holder.tv_discount_tag_dec.setVisibility(View.VISIBLE);
                holder.tv_discount_tag_dec.setText(bean.getDiscountStr());
            } else {
                // INVISIBLE keeps the tag's space, so rows with and without a discount keep the
                // same layout.
                holder.tv_discount_tag.setVisibility(View.INVISIBLE);
                holder.tv_discount_tag_dec.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }
    }

    /**
     * Binds mine coupons in the same way as the mall adapter, but its rows are only focusable and
     * have no click action.
     */
    private class MineCouponAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return mineCouponList == null ? 0 : mineCouponList.size();
        }

        @Override
        public MineCoupon getItem(int position) {
            return mineCouponList == null ? null : mineCouponList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates the same row layouts as the mall adapter and caches its views in a
            // ViewHolder2.
            ViewHolder2 holder = null;
            if (convertView == null) {
                holder = new ViewHolder2();
                // Orientation is checked when the row is created, as in the mall adapter.
                if (DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_user_mine_coupon_item_portrait, parent, false);
                } else {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_user_mine_main_coupon_item, parent, false);
                }
                holder.tv_effect_time = convertView.findViewById(R.id.tv_effect_time);
                holder.tv_game = convertView.findViewById(R.id.tv_game);
                holder.tv_rule = convertView.findViewById(R.id.tv_rule);
                holder.bt_pay = convertView.findViewById(R.id.bt_pay);

                holder.rl_root = convertView.findViewById(R.id.root_View);
                holder.tv_desc = convertView.findViewById(R.id.tv_desc);

                holder.tv_money = convertView.findViewById(R.id.tv_money);

                holder.im_tip = convertView.findViewById(R.id.im_tip);

                holder.rl_discount_coupon_layout = convertView.findViewById(R.id.rl_discount_coupon_layout);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            // Binds from mineCouponList directly, so position must be below its size.
            final MineCoupon bean = mineCouponList.get(position);

            String useGameStr;
            if (isPortrait) {
                useGameStr = bean.getUseGameStr();
            } else {
                useGameStr = "" + bean.getUseGameStr();
            }


            // A type "Z" coupon gets the same weekend note and suffix as in the mall list.
            Date effectEnd = DateUtil.toDateTime(bean.getEffectEndStr());
            if ("Z".equalsIgnoreCase(bean.getCouponType())) {//周卡代金券
                holder.tv_effect_time.setText(String.format("有效期至: %s (周末不可用)", DateUtil.formatDate(effectEnd)));
                holder.tv_game.setText(String.format("%s-周卡", useGameStr));
            } else {
                holder.tv_effect_time.setText(String.format("有效期至: %s", DateUtil.formatDate(effectEnd)));
                holder.tv_game.setText(useGameStr);
            }

            String ruleDesc = "";
            for (MineCoupon.MemosBean memo : bean.getMemos()) {
                ruleDesc += memo.getRuleMemo();
            }
            if (!isPortrait) {
                ruleDesc = "使用条件: " + ruleDesc;
            }


            // The cast drops any fraction, as in the mall adapter.
            int rule = (int) bean.getMinConsumeAmout();
            holder.tv_rule.setText(String.format("满%d可用", rule));


            boolean showCondition;

            // The same "C" or "Z" rule decides whether the rule line is shown and which SpanUtil
            // style is used.
            if ("C".equalsIgnoreCase(bean.getCouponType()) || "Z".equalsIgnoreCase(bean.getCouponType())) {//代金券
                showCondition = true;
            } else {
                showCondition = false;
            }
            holder.tv_money.setText(SpanUtil.getString(mContext, Util.formatIntMoney(bean.getCouponAmount()), showCondition ? 0 : 1));

            if (showCondition) {
                holder.tv_rule.setVisibility(View.VISIBLE);
            } else {
                holder.tv_rule.setVisibility(View.GONE);
            }

            // Only status Y is shown as usable with the normal background. Every other status
            // shows its label and the invalid background. The button always takes the server's
            // flag text.
            if (bean.getCouponFlag().equalsIgnoreCase("Y")) {//未使用
                holder.tv_desc.setText("未使用");
                holder.tv_desc.setTextColor(Color.parseColor("#333333"));
                holder.bt_pay.setText(bean.getCouponFlagStr());

                holder.rl_discount_coupon_layout.setBackgroundResource(R.drawable.discount_item_selector);
            } else {
                holder.tv_desc.setTextColor(mContext.getResources().getColor(R.color.white60));
                holder.tv_desc.setText(getStatusFromFlag(bean.getCouponFlag()));

                holder.bt_pay.setText(bean.getCouponFlagStr());

                holder.rl_discount_coupon_layout.setBackgroundResource(R.drawable.discount_item_invalid_selector);
            }


            // The tip image appears only when the days text is non-empty. INVISIBLE keeps its
            // space otherwise.
            if (!TextUtils.isEmpty(bean.getDistanceDaysStr())) {
                holder.im_tip.setVisibility(View.VISIBLE);
            } else {
                holder.im_tip.setVisibility(View.INVISIBLE);
            }


            // Rows take D-pad focus so the list can be scrolled item by item.
            holder.rl_discount_coupon_layout.setFocusable(true);
            // D-pad left from a row returns to the mine tab.
            holder.rl_discount_coupon_layout.setNextFocusLeftId(bt_mine_coupon.getId());

            return convertView;
        }
    }

    /**
     * Carries the order number for one poll. The same instance is reposted on each retry, which is
     * why removeCallbacks on it in the dismiss listener stops the poll.
     */
    private class OrderCallback implements Runnable {

        private String order;

        public OrderCallback(String order) {
            this.order = order;
        }

        /**
         * Each run sends one status query, and the query's callback decides whether to post this
         * runnable again.
         */
        public void run() {
            startCheck(order);
        }
    }

    /**
     * Starts polling for one order. While a poll is pending, further calls only log, and the order
     * number they pass is dropped.
     */
    public void checkOrderStatus(String order) {
        if (orderCallback != null) {
            LOG.i(TAG, "正在处理回调的接口");
        } else {
            orderCallback = new OrderCallback(order);
            // A delay of 0 runs the first check on the next pass of the main loop, not inside this
            // call.
            mHandler.postDelayed(orderCallback, 0);
        }
    }

    /**
     * Queries the order once. Status 1 ends the poll and reloads the mine list, and any other
     * status or an error posts another check 2 * 1000 = 2000 ms later. There is no retry limit, so
     * polling goes on until status 1 or until the dialog is dismissed.
     */
    private void startCheck(String order) {
        Api.orderCallback(mContext, order, new JsonCallback<CheckOrderStatus>() {
            @Override
            public void onError(Exception e) {
                // A failed query is retried after the same two seconds as an unpaid order.
                mHandler.postDelayed(orderCallback, 2 * 1000);
            }

            @Override
            public void onResponse(CheckOrderStatus response) {
                // Only status 1 counts as paid, and every other value keeps polling.
                if (response.getOrderStatus() == 1) {
                    ToastUtil.show(mContext, "支付成功");
                    // Clearing the callback lets checkOrderStatus start a new poll for a later
                    // order.
                    orderCallback = null;
                    isUpdate = true;
                    mineStartPage = 1;

                    // Only the mine list is reloaded. isUpdate holds the adapter notify back until
                    // the mine tab is selected.
                    getServerData(1);
                } else {
                    //未支付成功则2秒后再次查询
                    mHandler.postDelayed(orderCallback, 2 * 1000);
                }

            }
        });
    }


    /**
     * Fetches the mall tip once. On failure it only logs, so both tip fields keep their previous
     * values, which are null at first.
     */
    private void getCouponMallTip() {
        Api.getCouponMallTip(mContext, new JsonCallback<CouponMallTip>() {

            @Override
            public void onError(Exception e) {
                LOG.i("JsonCallback", "getCouponMallTip失败：" + e.getMessage());
            }

            @Override
            public void onResponse(CouponMallTip response) {

                // Both values are only stored here.
                isCouponMallTipShow = response.getIsShow();
                couponMallTipStr = response.getBroadcastMsg();

            }

        });
    }
}
