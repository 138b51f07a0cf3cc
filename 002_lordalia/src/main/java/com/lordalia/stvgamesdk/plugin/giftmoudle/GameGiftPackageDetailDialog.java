/*
 * Shows the details of one gift package, chosen by packageId, and lets the user either claim it or
 * copy its code. show() sets which views are visible from the list type the dialog was opened
 * from, then requests the package detail. The detail response stores the bean in response, resets
 * visibility by receiving status and fills the text fields. onClick reads that stored response. It
 * either copies the serial, hands a "Y" drainage package to callBack with 1, or sends an exchange
 * request. A 200 result from the exchange reloads the detail and reports 2 to callBack.
 */
package com.lordalia.stvgamesdk.plugin.giftmoudle;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.giftmoudle.adapter.GiftPackageCenterListHolder;
import com.lordalia.stvgamesdk.plugin.giftmoudle.model.GiftPackageDetailBean;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.ApiContext;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.GlideUtils;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.windows.BaseDialog;
import com.lordalia.stvgamesdk.plugin.windows.ScoreTopBarLayout;

import java.util.Map;

/**
 * Both buttons share this dialog as their click listener, and onClick tells them apart by view id.
 */
@SuppressWarnings("all")
public class GameGiftPackageDetailDialog extends BaseDialog implements View.OnClickListener {
    /**
     * This dialog's own package detail. It stays null until its first detail response arrives,
     * and onClick ignores taps until then.
     */
    private GiftPackageDetailBean response;
    /**
     * These text views are filled only from the detail response. tvGiftPackageCode holds the
     * serial and is shown only for received packages.
     */
    private TextView tvGiftPackageDetailGameTitle, tvGiftPackageDetailTaskDes,
            tvGiftPackageCode, tvGiftPackageContent, tvGiftPackageValidityDate, tvGiftPackageUserMethod;
    private Button btuCopyGiftPackageCode, btuGetGiftPackage;
    private ImageView ivGameGiftPackageIcon, ivGetGiftPackageStateIcon;
    private ProgressBar pbGameGiftPackageProgressbar;
    /**
     * Set once at construction and used for both the detail request and the exchange request.
     */
    private String packageId;
    /**
     * Only used in show() to pick the visibility to use before the detail arrives.
     */
    private GiftPackageCenterListHolder.LIST_TYPE listType;
    /**
     * Receives 1 when a drainage package is tapped and 2 after a successful exchange. It may be
     * null, and the code checks for that before each call.
     */
    private GiftPackageCenterListHolder.OnButtonClick callBack;

    GameGiftPackageDetailDialog(@NonNull Context context, String packageId, GiftPackageCenterListHolder.LIST_TYPE listType) {
        super(context);
        this.packageId = packageId;
        this.listType = listType;
    }

    /**
     * Passing null is how the dialog stops notifying the caller.
     */
    void setBtuClickCallBack(GiftPackageCenterListHolder.OnButtonClick callBack) {
        this.callBack = callBack;
    }

    @Override
    public int getLayout() {
        return R.layout.layout_game_gift_package_detail;
    }

    @Override
    public void initView(View rooView) {
        PercentRelativeLayout rlGiftPackageRightTopLayout = rooView.findViewById(R.id.rl_gift_package_right_top_layout);
        PercentRelativeLayout rlGiftPackageDetailContentLayout = rooView.findViewById(R.id.rl_gift_package_detail_layout);
        btuCopyGiftPackageCode = rooView.findViewById(R.id.tv_copy_gift_package_code);
        btuGetGiftPackage = rooView.findViewById(R.id.tv_get_game_gift_package);
        ivGameGiftPackageIcon = rooView.findViewById(R.id.tv_gift_package_detail_game_icon);
        tvGiftPackageDetailGameTitle = rooView.findViewById(R.id.tv_gift_package_detail_game_title);
        tvGiftPackageDetailTaskDes = rooView.findViewById(R.id.tv_gift_package_task_des);
        tvGiftPackageContent = rooView.findViewById(R.id.tv_gift_package_content);
        tvGiftPackageValidityDate = rooView.findViewById(R.id.tv_validity_date);
        tvGiftPackageUserMethod = rooView.findViewById(R.id.tv_user_method);
        tvGiftPackageCode = rooView.findViewById(R.id.tv_gift_package_code);
        pbGameGiftPackageProgressbar = rooView.findViewById(R.id.pb_game_gift_package_progress);
        ivGetGiftPackageStateIcon = rooView.findViewById(R.id.iv_get_gift_package_state_icon);
        btuGetGiftPackage.setOnClickListener(this);
        btuCopyGiftPackageCode.setOnClickListener(this);
        ScoreTopBarLayout giftPackageTopBar = rooView.findViewById(R.id.top_gift_package_layout);

        // The top bar's action closes the dialog the same way the back key does.
        giftPackageTopBar.setTitleAndAction(mContext.getString(R.string.gift_detail), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setLayoutShape(rlGiftPackageRightTopLayout, 12, "#FF2E2F40");
        setLayoutShape(rlGiftPackageDetailContentLayout, 12, "#FF2E2F40");
    }

    @Override
    public void show() {
        super.show();
        // This is only a first guess from the list type. The detail response can override it: a
        // package opened from a center list that comes back with status 1 switches to the code
        // view.
        if (listType == GiftPackageCenterListHolder.LIST_TYPE.MY_GIFT_PACKAGE_LIST) {
            tvGiftPackageCode.setVisibility(View.VISIBLE);
            pbGameGiftPackageProgressbar.setVisibility(View.GONE);
            tvGiftPackageDetailTaskDes.setVisibility(View.GONE);
            btuCopyGiftPackageCode.setVisibility(View.VISIBLE);
            btuGetGiftPackage.setVisibility(View.GONE);
        } else {
            tvGiftPackageCode.setVisibility(View.GONE);
            pbGameGiftPackageProgressbar.setVisibility(View.VISIBLE);
            tvGiftPackageDetailTaskDes.setVisibility(View.VISIBLE);
            btuCopyGiftPackageCode.setVisibility(View.GONE);
            btuGetGiftPackage.setVisibility(View.VISIBLE);
        }
        // The request runs on every show, so reopening the dialog always fetches fresh detail for
        // the same packageId.
        getGiftPackageDetail();
    }

    private void getGiftPackageDetail() {
        String userTk = InitInfo.getUserTk(getContext());
        Api.getGiftPackageDetail(userTk, packageId, new JsonCallback<GiftPackageDetailBean>() {
            @Override
            public void onError(Exception e) {
                // On failure the dialog closes. Without a stored response, neither button would do
                // anything.
                ToastUtil.getInstance(mContext).makeText(e.getMessage());
                dismiss();
            }

            @Override
            public void onResponse(GiftPackageDetailBean integGiftDetail) {
                // A null result leaves both response and the visibility from show() unchanged.
                if (integGiftDetail != null) {
                    response = integGiftDetail;
                    LOG.i("JsonCallback", "print get gift package detail result = " + response.toString());
                    int packageState = response.getReceivingStatus();
                    // Status 1 means the package is received: show the serial and the copy button,
                    // and hide the claim controls.
                    if (1 == packageState) {
                        tvGiftPackageCode.setText(mContext.getString(R.string.gift_code, integGiftDetail.getSerialNum()));
                        btuCopyGiftPackageCode.setVisibility(View.VISIBLE);
                        btuGetGiftPackage.setVisibility(View.GONE);
                        pbGameGiftPackageProgressbar.setVisibility(View.GONE);
                        tvGiftPackageDetailTaskDes.setVisibility(View.GONE);
                        tvGiftPackageCode.setVisibility(View.VISIBLE);
                    } else if (packageState == 0) {
                        btuCopyGiftPackageCode.setVisibility(View.GONE);
                        btuGetGiftPackage.setVisibility(View.VISIBLE);
                        pbGameGiftPackageProgressbar.setVisibility(View.VISIBLE);
                        tvGiftPackageDetailTaskDes.setVisibility(View.VISIBLE);
                        tvGiftPackageCode.setVisibility(View.GONE);
                        double rate = Double.parseDouble(integGiftDetail.getExchangeRate());
                        double ceil = Math.ceil(rate);
                        pbGameGiftPackageProgressbar.setProgress((int) ceil);
                        tvGiftPackageDetailTaskDes.setText(String.format("%s%%", mContext.getString(R.string.gift_geted, integGiftDetail.getExchangeRate())));
                    } else if (2 == packageState) {
                        pbGameGiftPackageProgressbar.setProgress(100);
                        tvGiftPackageDetailTaskDes.setText(String.format("%s%%", mContext.getString(R.string.gift_geted, "100")));
                        ivGetGiftPackageStateIcon.setVisibility(View.VISIBLE);
                        btuCopyGiftPackageCode.setVisibility(View.GONE);
                        btuGetGiftPackage.setVisibility(View.GONE);
                    }
                    // These fields are filled for every status, including statuses that match none
                    // of the branches above.
                    tvGiftPackageDetailGameTitle.setText(integGiftDetail.getPackageTitle());
                    GlideUtils.loadImage(mContext, integGiftDetail.getPackageImg(), ivGameGiftPackageIcon);
                    tvGiftPackageContent.setText(integGiftDetail.getPackageContent());
                    tvGiftPackageValidityDate.setText(mContext.getString(R.string.validity_date, integGiftDetail.getBeginTimeStr(), integGiftDetail.getEndTimeStr()));
                    tvGiftPackageUserMethod.setText(mContext.getString(R.string.use_method, integGiftDetail.getRemarks()));
                }
            }
        });
    }

    @Override
    public int getBackGroundColor() {
        // Fully transparent, so only the layout's own shaped panels are visible.
        return Color.parseColor("#00000000");
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // The back key closes the dialog on key-down, and the event is still passed to the base
        // class afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the callback means exchange responses that arrive after dismiss no longer
        // notify the caller. packageId stays, so a second show() loads the same package.
        setBtuClickCallBack(null);
    }

    @Override
    public void onClick(View view) {
        if (response != null) {
            // Copies the serial from the stored detail, not from the text shown on screen.
            if (view.getId() == R.id.tv_copy_gift_package_code) {
                GameGiftPackageDialog.copyString(mContext, response.getSerialNum());
            } else if (view.getId() == R.id.tv_get_game_gift_package) {
                // A "Y" drainage package sends no exchange request. It reports 1 to the caller,
                // clears the callback and closes. If no callback was set, the tap does nothing.
                if ("Y".equals(response.getPackageDrainage())) {
                    if (callBack != null) {
                        callBack.onReceive(1);
                        setBtuClickCallBack(null);
                        dismiss();
                    }
                } else {
                    // Any other value starts a server exchange for this dialog's packageId.
                    getGiftPackage(packageId);
                }
            }
        }
    }

    private void getGiftPackage(String packageId) {
        String userTk = InitInfo.getUserTk(getContext());
        // Unlike the detail request, the exchange request also sends the shared request headers
        // from ApiContext.
        Map<String, String> headers = ApiContext.getInstance(mContext).getHeaders();
        Api.exchangeGiftPackage(userTk, packageId, headers, new JsonCallback<Integer>() {
            @Override
            public void onError(Exception e) {
                ToastUtil.getInstance(mContext).makeText(e.getMessage());
            }

            @Override
            public void onResponse(Integer response) {
                // The result is a status code. 200 shows a success toast, reloads the detail so
                // the view moves to the received state, and reports 2 to any remaining callback.
                // Codes 101 to 105 each show a fixed failure message. Any other code shows
                // nothing.
                switch (response) {
                    case 200:
                        ToastUtil.getInstance(mContext).showToast(true, "");
                        getGiftPackageDetail();
                        if (callBack != null) {
                            callBack.onReceive(2);
                        }
                        break;
                    case 101:
                        ToastUtil.getInstance(mContext).showToast(false, "礼包不存在");
                        break;
                    case 102:
                        ToastUtil.getInstance(mContext).showToast(false, "礼包已经领取完毕");
                        break;
                    case 103:
                        ToastUtil.getInstance(mContext).showToast(false, "已经领取过");
                        break;
                    case 104:
                        ToastUtil.getInstance(mContext).showToast(false, "该礼包没有可以使用的领取码");
                        break;
                    case 105:
                        ToastUtil.getInstance(mContext).showToast(false, "获取领取接口繁忙,亲稍后再试");
                        break;
                }
            }
        });
    }

}
