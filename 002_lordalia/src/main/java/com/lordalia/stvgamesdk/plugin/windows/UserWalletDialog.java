/*
 * Wallet dialog: on creation it requests the balance and the recharge list in parallel, and the
 * spinner covers only the list request. List entries are kept in items and their names in the
 * adapter at the same positions, so a tapped row's position picks its RechargeItem. Choosing one
 * places an order with the fixed arguments shown and, on success, fills a StvPayInfo from the
 * order and the item and hands it to the Launcher's payment.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lordalia.paylib.StvPayInfo;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.OrderInfo;
import com.lordalia.stvgamesdk.plugin.bean.RechargeItem;
import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.MoneyFormat;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The y币 wallet: the balance and the recharge items; choosing one orders it and opens the pay
 * dialog for it.
 */
public class UserWalletDialog extends BaseDialog {
    private static final String TAG = "UserWalletDialog";
    private TextView tv_balance;
    /**
     * Parallel to the adapter: index i here is row i in the list; both are only appended to,
     * together, in the list response.
     */
    private final List<RechargeItem> items = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public UserWalletDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_user_wallet;
    }

    @Override
    public void initView(View rooView) {
        ScoreTopBarLayout topBarLayout = rooView.findViewById(R.id.rl_title);
        topBarLayout.setTitleAndAction("我的钱包", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_balance = rooView.findViewById(R.id.tv_balance);
        ListView lv_recharge = rooView.findViewById(R.id.lv_recharge);
        adapter = new ArrayAdapter<>(mContext, R.layout.layout_user_wallet_item);
        lv_recharge.setAdapter(adapter);
        lv_recharge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on items and the adapter rows matching; adding to one without the other
                // would order the wrong item.
                order(items.get(position));
            }
        });
        // The spinner is hidden only by the recharge-list callbacks; the balance request runs
        // alongside, and its failure is only logged.
        showLoadingView();
        Api.ucGetUserInfo(mContext, new JsonCallback<UCUserInfo>() {
            @Override
            public void onError(Exception e) {
                LOG.i(TAG, "ucGetUserInfo失败：" + e.getMessage());
            }

            @Override
            public void onResponse(UCUserInfo response) {
                // Written whenever this response comes, independent of the list; on error the
                // field keeps its layout text.
                tv_balance.setText("y币余额：" + MoneyFormat.formatMoney(response.getyCoin()) + "y币");
            }
        });
        Api.getRechargeList(mContext, new JsonCallback<List<RechargeItem>>() {
            @Override
            public void onError(Exception e) {
                hideLoadingView();
                ToastUtil.show(mContext, e.getMessage());
            }

            @Override
            public void onResponse(List<RechargeItem> response) {
                hideLoadingView();
                // items is filled before the adapter, in the same order, which keeps the positions
                // aligned; a second response would append rather than replace.
                items.addAll(response);
                for (RechargeItem item : response) {
                    adapter.add(item.getCommodityName());
                }
            }
        });
    }

    private void order(final RechargeItem item) {
        Api.order(mContext, item.getCommodityCode(), "1", "Y_COIN", "R", new JsonCallback<OrderInfo>() {
            @Override
            public void onError(Exception e) {
                ToastUtil.show(mContext, "下单失败：" + e.getMessage());
            }

            @Override
            public void onResponse(OrderInfo response) {
                StvPayInfo stvPayInfo = new StvPayInfo();
                // Amounts come from the order response, not the item: a payAmount of 3000 becomes
                // the cash fee and shows as 30.00 in the pay dialog.
                stvPayInfo.setOrderId(response.getOrderNo());
                stvPayInfo.setGoodsId(item.getCommodityCode());
                stvPayInfo.setTotalFee(response.getOrderAmount());
                stvPayInfo.setCashFee(response.getPayAmount());
                stvPayInfo.setDiscountFee(response.getDiscountAmount());
                stvPayInfo.setNotifyUrl("https://unified.example/syhd/fund/orderNotifyStream");
                stvPayInfo.setBody(item.getCommodityName());
                stvPayInfo.setDetail(item.getCommodityName());
                stvPayInfo.setAttach(String.valueOf(Launcher.mAppId));
                stvPayInfo.setCpName("示例科技");
                // Sent as Phone or TV, from DensityUtil's check of this device.
                stvPayInfo.setTvOrPhone(DensityUtil.isPhone(mContext) ? "Phone" : "TV");
                stvPayInfo.setPayType(0);
                stvPayInfo.setGoodsType(2);
                Launcher.getInstance().stvPay(stvPayInfo);
            }
        });
    }
}
