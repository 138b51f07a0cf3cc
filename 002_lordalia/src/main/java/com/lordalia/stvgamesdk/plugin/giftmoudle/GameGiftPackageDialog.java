/*
 * Shows two lists of gift packages, the game's and the user's own, in a dialog with a title bar
 * whose action dismisses it. initView finds the title bar and both list views, then loadLists
 * requests both lists with the saved user token. Each answer arrives in its own ListCallback,
 * which fills its list view and opens a detail dialog when a row is clicked. When a detail dialog
 * reports a receive, both lists are requested again.
 */
package com.lordalia.stvgamesdk.plugin.giftmoudle;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.giftmoudle.adapter.GiftPackageCenterListHolder;
import com.lordalia.stvgamesdk.plugin.giftmoudle.model.GiftPackageDetailBean;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.ui.adapter.BaseAbsListViewAdapter;
import com.lordalia.stvgamesdk.plugin.ui.holder.BaseAbsListViewHolder;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.windows.BaseDialog;
import com.lordalia.stvgamesdk.plugin.windows.ScoreTopBarLayout;

import java.util.List;

/** The gift centre: the game's gift packages and the user's own. */
public class GameGiftPackageDialog extends BaseDialog {
    /**
     * Found in initView; each ListCallback holds the view it was given, so these must be set
     * before loadLists runs.
     */
    private ListView lvGameGiftPackage, lvMyGiftPackage;

    public GameGiftPackageDialog(Context context) {
        super(context);
    }

    /**
     * Puts the text on the system clipboard under the label gift_code, which is only the clip's
     * description, then shows a toast.
     */
    public static void copyString(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("gift_code", text));
        ToastUtil.show(context, "已复制到剪贴板");
    }

    @Override
    public int getLayout() {
        return R.layout.layout_game_gift_package;
    }

    @Override
    public void initView(View rooView) {
        ScoreTopBarLayout topBar = rooView.findViewById(R.id.top_gift_center_layout);
        topBar.setTitleAndAction("礼包中心", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        lvGameGiftPackage = rooView.findViewById(R.id.lv_game_gift_package);
        lvMyGiftPackage = rooView.findViewById(R.id.lv_my_gift_package);
        // Runs after both list views are found, because each ListCallback keeps the view passed to
        // it at construction.
        loadLists();
    }

    private void loadLists() {
        // The token is read once and shared by both requests; they run in parallel on the thread
        // pool in Api, so either list may fill first.
        String userTk = InitInfo.getUserTk(mContext);
        Api.getGameGiftPackageList(userTk, new ListCallback(lvGameGiftPackage, GiftPackageCenterListHolder.LIST_TYPE.GAME_GIFT_PACKAGE_LIST));
        Api.getMyGiftPackageList(userTk, new ListCallback(lvMyGiftPackage, GiftPackageCenterListHolder.LIST_TYPE.MY_GIFT_PACKAGE_LIST));
    }

    private void openDetail(String packageId, GiftPackageCenterListHolder.LIST_TYPE listType) {
        // listType goes unchanged to the detail dialog.
        GameGiftPackageDetailDialog detailDialog = new GameGiftPackageDetailDialog(mContext, packageId, listType);
        // The receive callback ignores type and reloads both lists, not only the one the package
        // came from.
        detailDialog.setBtuClickCallBack(new GiftPackageCenterListHolder.OnButtonClick() {
            @Override
            public void onReceive(int type) {
                loadLists();
            }
        });
        detailDialog.show();
    }

    /**
     * One instance per list, remembering its target view and list type; Api posts both methods to
     * the main looper, so they may touch views.
     */
    private class ListCallback extends JsonCallback<List<GiftPackageDetailBean>> {
        private final ListView listView;
        private final GiftPackageCenterListHolder.LIST_TYPE listType;

        ListCallback(ListView listView, GiftPackageCenterListHolder.LIST_TYPE listType) {
            this.listView = listView;
            this.listType = listType;
        }

        @Override
        public void onError(Exception e) {
            // Only a toast is shown; the list keeps its previous adapter, or none on the first
            // load.
            ToastUtil.getInstance(mContext).makeText(e.getMessage());
        }

        @Override
        public void onResponse(final List<GiftPackageDetailBean> list) {
            // A fresh adapter is built for each answer, so a reload replaces the old rows instead
            // of adding to them.
            BaseAbsListViewAdapter<GiftPackageDetailBean> adapter = new BaseAbsListViewAdapter<GiftPackageDetailBean>(mContext) {
                @Override
                public BaseAbsListViewHolder<GiftPackageDetailBean> onCreateHolder(Context context, int itemViewType) {
                    return new GiftPackageCenterListHolder(context);
                }
            };
            adapter.addAll(list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Uses the list captured from this answer, the same one the adapter holds, so
                    // the clicked position maps straight to its package.
                    openDetail(list.get(position).getPackageId(), listType);
                }
            });
        }
    }
}
