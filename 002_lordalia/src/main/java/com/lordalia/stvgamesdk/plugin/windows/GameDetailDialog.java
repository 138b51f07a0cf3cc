/*
 * Shows the details of one game, filled from the GameInfo passed to the constructor. All filling
 * happens in the show listener: text fields, the small logo, the first screenshot as the top
 * background, the screenshot strip, and a QR code built from getGameMarkerPic and the logo bitmap.
 * On a phone a download button replaces the scan area and opens that same string as a link. On
 * other devices the QR area takes focus, and a click on it opens a larger QR dialog. The back icon
 * and the back key close the dialog.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.GameInfo;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.QRCodeUtil;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.widgets.GameTextView;
import com.lordalia.stvgamesdk.plugin.widgets.HorizontalListView;
import com.lordalia.stvgamesdk.plugin.widgets.PercentLinearLayout;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

import java.util.List;

/**
 * 游戏详情
 */

public class GameDetailDialog extends BaseDialog implements View.OnClickListener {

    @NonNull
    private final Context context;
    private final GameInfo gameInfo;
    private TextView tvGameName;
    private ImageView ivLogo;
    private ImageView ivBack;
    private GameTextView tvGameMarker;
    private TextView tvGameDevelop;
    private TextView tvGameVersion;
    private TextView tvGameSize;
    private TextView tvGameType;
    private TextView tvGameUpdateTime;
    private TextView tvGameLanguage;
    private TextView tvGameDes;
    private ImageView ivLogoQrCode;
    /**
     * Set only once the logo bitmap has loaded and the QR is built; until then it holds null on
     * first show. This is the bitmap the enlarged QR dialog receives.
     */
    private Bitmap gameBitmap;
    private HorizontalListView listView;
    /**
     * Screenshot list from gameInfo.getImg(), assigned on show. It may be null, and the background
     * load and MyAdapter both check for that.
     */
    private List<GameInfo.ImgBean> moreGameInfos;
    private PercentRelativeLayout rlTopLayout;
    private PercentRelativeLayout rlQrCodeLayout;
    private PercentLinearLayout llScanLayout;
    private Button btuDownload;

    /**
     * gameInfo must be non-null, since the show listener reads it without a check.
     */
    GameDetailDialog(@NonNull Context context, GameInfo gameInfo) {
        super(context);
        this.context = context;
        this.gameInfo = gameInfo;

    }

    @Override
    public int getLayout() {
        return R.layout.layout_game_detail;
    }

    @Override
    public void initView(View rootView) {
        ivLogo = (ImageView) rootView.findViewById(R.id.iv_game_logo);
        ivBack = (ImageView) rootView.findViewById(R.id.iv_back);
        ivLogoQrCode = (ImageView) rootView.findViewById(R.id.iv_qr_code);
        listView = (HorizontalListView) rootView.findViewById(R.id.list_view);

        tvGameName = (TextView) rootView.findViewById(R.id.tv_game_name);
        tvGameMarker = (GameTextView) rootView.findViewById(R.id.tv_game_marker);
        tvGameDevelop = (TextView) rootView.findViewById(R.id.tv_develop_content);
        tvGameVersion = (TextView) rootView.findViewById(R.id.tv_version_content);
        tvGameType = (TextView) rootView.findViewById(R.id.tv_type_content);
        tvGameUpdateTime = (TextView) rootView.findViewById(R.id.tv_time_content);
        tvGameSize = (TextView) rootView.findViewById(R.id.tv_size_content);
        tvGameLanguage = (TextView) rootView.findViewById(R.id.tv_language_content);
        tvGameDes = (TextView) rootView.findViewById(R.id.tv_game_des);
        rlTopLayout = (PercentRelativeLayout) rootView.findViewById(R.id.rl_top_layout);
        rlQrCodeLayout = (PercentRelativeLayout) rootView.findViewById(R.id.rl_qr_code_layout);
        llScanLayout = (PercentLinearLayout) rootView.findViewById(R.id.ll_scan_layout);
        btuDownload = (Button) rootView.findViewById(R.id.btu_download);
        //加载游戏logo
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                // On phones the download button replaces the scan area. The QR layout is made
                // non-focusable and non-clickable so that focus and clicks go to the button.
                if (DensityUtil.isPhone(mContext)) {

                    llScanLayout.setVisibility(View.GONE);
                    btuDownload.setVisibility(View.VISIBLE);
                    rlQrCodeLayout.setFocusable(false);
                    btuDownload.requestFocus();
                    rlQrCodeLayout.setClickable(false);

                } else {
                    // Other devices show the scan area and start focus on the QR image.
                    llScanLayout.setVisibility(View.VISIBLE);
                    btuDownload.setVisibility(View.GONE);
                    ivLogoQrCode.requestFocus();
                }

                // Loads the logo into ivLogo; the same URL is fetched again below as a raw bitmap
                // for the QR code.
                Glide.with(mContext).load(gameInfo.getSmallLogoUrl()).into(ivLogo);

                tvGameName.setText(gameInfo.getName());
                tvGameMarker.setText(gameInfo.getGameMarker());
                tvGameDes.setText(gameInfo.getDescript());
                tvGameDevelop.setText(gameInfo.getDeveloper());

                tvGameLanguage.setText(gameInfo.getLang());
                tvGameType.setText(gameInfo.getClassName());
                tvGameVersion.setText(gameInfo.getVersion());
                tvGameUpdateTime.setText(gameInfo.getReleaseTime());
                tvGameSize.setText(gameInfo.getSize());

                moreGameInfos = gameInfo.getImg();

                // Only the first screenshot becomes the top background, and only when the list is
                // non-empty.
                if (moreGameInfos != null && !moreGameInfos.isEmpty()) {
                    Glide.with(mContext).load(moreGameInfos.get(0).getPath()).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            Drawable drawable = new BitmapDrawable(resource);

                            // 适配SDK版本
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                // View.setBackground exists from API 16 (JELLY_BEAN), so on older
                                // devices the background is left unchanged.
                                rlTopLayout.setBackground(drawable);
                            }
                        }
                    });
                }
                // The strip receives the whole GameInfo rather than the list read above.
                listView.setImageUrls(gameInfo);

                Glide.with(mContext).load(gameInfo.getSmallLogoUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        LOG.i("sjy", "print game logo bitmap = " + bitmap);
                        // Encodes getGameMarkerPic with the logo bitmap passed along, and keeps
                        // the result in gameBitmap for the enlarged dialog.
                        gameBitmap = QRCodeUtil.generateQrCodeBitmap(mContext, gameInfo.getGameMarkerPic(), bitmap);
                        ivLogoQrCode.setImageBitmap(gameBitmap);
                    }
                });
            }

        });
        ivBack.setOnClickListener(this);
        rlQrCodeLayout.setOnClickListener(this);
        btuDownload.setOnClickListener(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key-down closes the dialog, and the event still goes on to the base handler.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            this.dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            GameDetailDialog.this.dismiss();
        } else if (v.getId() == R.id.rl_qr_code_layout) {
            // Hands over gameBitmap as it is at the moment of the click; it is only built after
            // the logo load finishes.
            GameQrCodeDialog gameQrCodeDialog = new GameQrCodeDialog(mContext, gameBitmap);
            gameQrCodeDialog.show();
        } else if (v.getId() == R.id.btu_download) {
            // Treats getGameMarkerPic as a link and opens it with ACTION_VIEW; an empty value only
            // shows a toast.
            if (TextUtils.isEmpty(gameInfo.getGameMarkerPic())) {
                ToastUtil.show(mContext, "下载链接不可为空");
            } else {
                Uri uri = Uri.parse(gameInfo.getGameMarkerPic());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(intent);
            }
        }
    }


    /**
     * Reads moreGameInfos on each call, so it follows the reassignment made on show; a null list
     * counts as empty.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return moreGameInfos == null ? 0 : moreGameInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return moreGameInfos == null ? null : moreGameInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when no recycled view is offered, and keeps its ImageView in a
            // ViewHolder tag so that reused rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_game_detail_item, parent, false);
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            GameInfo.ImgBean gameInfo = (GameInfo.ImgBean) getItem(position);
            if (gameInfo != null) {
                // Glide loads each path into the holder's image; loading into a recycled ImageView
                // replaces its earlier request.
                Glide.with(mContext).load(gameInfo.getPath()).into(holder.iv_icon);
            }
            return convertView;
        }
    }

    private static class ViewHolder {
        private ImageView iv_icon;
    }
}
