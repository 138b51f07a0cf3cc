/*
 * Full-screen black dialog that fetches a video URL for the user's token and plays it in a
 * VideoView. When playback completes, it tells the server the video was finished, and only if that
 * report succeeds does it call the listener. Any fetch, playback or report error shows a toast and
 * dismisses. dismiss also stops playback, so closing the dialog by any path ends the video.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;

/**
 * Plays the task video; a view played to the end is reported to the server, then the listener is
 * told.
 */
public class PlayerDialog extends BaseDialog {

    private static final String TAG = "PlayerDialog";
    private VideoView videoView;
    private VideoCompletionListener videoCompletionListener;

    public interface VideoCompletionListener {
        void onCompleted();
    }

    public PlayerDialog(Context context) {
        super(context);
    }

    public void setVideoCompletionListener(VideoCompletionListener videoCompletionListener) {
        this.videoCompletionListener = videoCompletionListener;
    }

    @Override
    public int getLayout() {
        return R.layout.layout_player_dialog;
    }

    @Override
    public int getBackGroundColor() {
        return Color.BLACK;
    }

    @Override
    public void initView(View rooView) {
        videoView = (VideoView) rooView.findViewById(R.id.video_view);
        // Completion only fires after playing to the end; stopping through dismiss does not report
        // the video.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finishVideo();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ToastUtil.show(mContext, "视频播放失败");
                dismiss();
                // Returning true marks the error handled, so the VideoView neither shows its own
                // error dialog nor calls the completion listener.
                return true;
            }
        });
        showLoadingView();
        Api.getTaskVideo(InitInfo.getUserTk(mContext), new JsonCallback<String>() {
            @Override
            public void onError(Exception e) {
                hideLoadingView();
                ToastUtil.show(mContext, e.getMessage());
                dismiss();
            }

            @Override
            public void onResponse(String url) {
                hideLoadingView();
                LOG.i(TAG, "play " + url);
                videoView.setVideoURI(Uri.parse(url));
                videoView.start();
            }
        });
    }

    private void finishVideo() {
        Api.finishTaskVideo(InitInfo.getUserTk(mContext), new JsonCallback<String>() {
            @Override
            public void onError(Exception e) {
                ToastUtil.show(mContext, e.getMessage());
                // A failed report still closes the dialog but never tells the listener, so the
                // listener only hears of views the server accepted.
                dismiss();
            }

            @Override
            public void onResponse(String response) {
                // Dismissed before the listener runs, so the listener sees the dialog already
                // closed.
                dismiss();
                if (videoCompletionListener != null) {
                    videoCompletionListener.onCompleted();
                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // videoView is null if dismiss comes before onCreate ran initView.
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }
}
