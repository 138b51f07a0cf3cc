/*
 * Shows a WeChat login QR code and polls the server until the scan completes or the page goes
 * away. onShow resets the poll state and requests a QR URL with the launcher's InitInfo. On
 * success it renders the code with a center logo to a file on a new thread, then sets the image on
 * the main thread. Only after the image is set does the handler post PollRunnable. Each login
 * check reposts it after duration until the server flag reads "0", the attempt limit passes, or
 * onFinish removes pending posts. The callbacks share checkLoginCount, duration and initInfo, and
 * a failed QR response fetches fresh InitInfo before retrying.
 */
package com.lordalia.stvgamesdk.plugin.widgets.loginmoudle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.ad.UMEvent;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.QRCodeInfo;
import com.lordalia.stvgamesdk.plugin.bean.ScrollImageBean;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.NetWorkUtil;
import com.lordalia.stvgamesdk.plugin.utils.QRCodeUtil;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.widgets.LoadingViewSmall;
import com.lordalia.stvgamesdk.plugin.widgets.PageIndicator;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.widgets.SlideShowView;
import com.lordalia.stvgamesdk.plugin.widgets.base.BaseFragmentLayout;
import com.lordalia.stvgamesdk.plugin.windows.ScoreTopBarLayout;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginByWechatLayout extends BaseFragmentLayout implements View.OnClickListener {

    private PercentRelativeLayout rl_qr_root;

    private ImageView iv_qr_pic;

    private PageIndicator page_indicator;

    private SlideShowView slide_show_view;

    private InitInfo initInfo;

    /**
     * Delay in milliseconds between the early login checks.
     */
    private static final int CHECK_LOGIN_DURATION = 3 * 1000;

    /**
     * Delay in milliseconds used once the check count has passed 20.
     */
    private static final int CHECK_LOGIN_DURATION2 = 5 * 1000;
    private static final int CHECK_LOGIN_TIMES = 60;

    /**
     * Delay applied by every repost of pollRunnable. It starts at the 3 s value and is raised in
     * checkLoginStatus.
     */
    private int duration;

    private Context mContext;

    private int checkLoginCount;
    private LoadingViewSmall loading_small;
    /**
     * Set true when a check returns flag "0", and cleared on each onShow.
     */
    private boolean loginSuccess;


    public LoginByWechatLayout(Context context) {
        this(context, null);
    }

    public LoginByWechatLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginByWechatLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        duration = CHECK_LOGIN_DURATION;
        // Inflated without attaching, then added, so the inflated root keeps layout params built
        // for this parent.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_login_by_wechat, this, false);
        addView(view);
        initView(view);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates it, here the one
     * running the constructor, so poll runnables run on that thread.
     */
    private static class MyHandler extends Handler {

    }

    private MyHandler myHandler;
    private PollRunnable pollRunnable;

    private void initView(View rooView) {
        myHandler = new MyHandler();
        pollRunnable = new PollRunnable();

        page_indicator = (PageIndicator) rooView.findViewById(R.id.page_indicator);
        rl_qr_root = (PercentRelativeLayout) rooView.findViewById(R.id.rl_qr_root);
        // Rounded opaque white background for the QR frame, with the radius scaled by
        // DisplayHelper.
        int radii = DisplayHelper.getInstance(mContext).getSizeByMinWidth(6);
        rl_qr_root.setBackgroundDrawable(SelectorUtil.getDrawable(radii, 0xFFFFFFFF));
        iv_qr_pic = (ImageView) rooView.findViewById(R.id.iv_qr_pic);
        slide_show_view = (SlideShowView) rooView.findViewById(R.id.slide_show_view);

        loading_small = (LoadingViewSmall) rooView.findViewById(R.id.loading_small);
        ScoreTopBarLayout back = (ScoreTopBarLayout) rooView.findViewById(R.id.tv_login_by_weichat_tips);
        // The back action tells the registered login listener, if one is set, that login did not
        // complete.
        back.setTitleAndAction("", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginStatusManager.getInstance().getLoginStatus() != null)
                    LoginStatusManager.getInstance().getLoginStatus().onComplete(false);
            }
        });
    }

    @Override
    public void onShow() {
        super.onShow();
        loginSuccess = false;
        // Each showing polls afresh: a new count at the first interval.
        checkLoginCount = 0;
        duration = CHECK_LOGIN_DURATION;
        // Re-read on each showing. getInitInfo may later replace it, and the login checks then use
        // the newer value.
        initInfo = Launcher.getInstance().getInitInfo();
        getQrInfo(initInfo);
        initCarousel();
        loading_small.start();
        onUMEventStart();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Pending checks are removed so no poll fires after the page leaves. PollRunnable's
        // isShowing test covers any post made afterwards.
        endPoll();
        loading_small.stop();
        onUMEventEnd();
    }

    private long stayStart;

    public void onUMEventStart() {
        stayStart = System.currentTimeMillis();
        UMEvent.onEvent(mContext, "PROC_loginUI");
    }

    public void onUMEventEnd() {
        // The cast applies to the millisecond difference before the division, so the result is
        // whole seconds. Example: 12,500 ms gives 12.
        UMEvent.onEvent(mContext, getClass().getName(), (int) (System.currentTimeMillis() - stayStart) / 1000);
    }

    @Override
    public void onClick(View v) {
    }


    private void initCarousel() {

        // 动态创建轮询图表
        ScrollImageBean banner1 = new ScrollImageBean(R.drawable.wx_help1);
        ScrollImageBean banner2 = new ScrollImageBean(R.drawable.wx_help2);
        ScrollImageBean banner3 = new ScrollImageBean(R.drawable.wx_help3);

        List<ScrollImageBean> bannerList = new ArrayList<ScrollImageBean>();
        bannerList.add(banner1);
        bannerList.add(banner2);
        bannerList.add(banner3);

        slide_show_view.setImages(bannerList);
        List<Integer> imageIds = new ArrayList<>();
        imageIds.add(R.drawable.wx_help1);
        imageIds.add(R.drawable.wx_help2);
        imageIds.add(R.drawable.wx_help3);

        page_indicator.setGuideImage(imageIds);
    }

    /**
     * 获取，显示二维码的数据
     */
    private void getQrInfo(final InitInfo initInfo) {
        // Without a network no request is made and no image is set, so polling never starts for
        // this showing.
        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            ToastUtil.show(mContext, "网络异常,请检查网络后重启游戏");
            return;
        }
        Api.getQrUrl(initInfo, new Api.ApiCallback<String>() {
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                // Retries at once with the same initInfo, but only while the page is showing.
                if (isShowing()) {
                    getQrInfo(initInfo);
                    ToastUtil.show(mContext, "二维码加载失败，正在重试");
                }
            }

            @Override
            public void onResponse(String response) {
                QRCodeInfo info = GsonUtil.parseJsonToBean(response, QRCodeInfo.class);
                // Only the flag "success" leads to rendering. Any other reply refetches InitInfo,
                // and that refetch calls getQrInfo again.
                if (info.getFlag() != null && info.getFlag().equals("success")) {
                    try {
                        showQrCodePic(info.getQrCodeUrl());
                    } catch (Throwable e) {
                        LOG.i("showQrCodePic onResponse", e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    LOG.i("微信登录获取二维码失败", response);
                    getInitInfo();
                }
            }
        });
    }

    /**
     * 重新获取initInfo
     */
    private void getInitInfo() {
        // A failure at this step ends the QR retry chain with a toast.
        Api.initInfo(mContext, new Api.ApiCallback<InitInfo>() {
            @Override
            public void onError(Exception e) {
                ToastUtil.show(mContext, "二维码加载失败");
            }

            @Override
            public void onResponse(InitInfo response) {
                initInfo = response;
                getQrInfo(response);
            }
        });
    }

    // 展示二维码
    private void showQrCodePic(String url) {
        if (TextUtils.isEmpty(url)) {
            LOG.e("Launcher", "二维码地址为空");
        } else {
            // The one-argument decode uses the platform default encoding.
            final String decodeUrl = URLDecoder.decode(url);
            LOG.e("showQrCodePic decodeUrl", decodeUrl);
            // Each render writes a new file under the app's files directory, named by the current
            // time in milliseconds.
            final String filePath = mContext.getFilesDir() + File.separator + "qr_" + System.currentTimeMillis() + ".jpg";
            LOG.i("showQrCodePic", "获取二维码中间图片");
            // The center logo is decoded on the calling thread, so the background task only builds
            // and writes the image.
            final Bitmap b = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.qr_center_logo_text);
            LOG.i("showQrCodePic", "获取二维码中间图片 end");
            // QR generation runs on a new thread, and its single boolean result is delivered on
            // the main thread.
            Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    LOG.i("生成二维码图片", "start");
                    // Encodes the decoded URL at 800 by 800 pixels with the logo bitmap and writes
                    // it to filePath.
                    boolean success = QRCodeUtil.createQRImage(decodeUrl, 800, 800, b, filePath);
                    LOG.i("生成二维码图片", "end");
                    if (success) {
                        subscriber.onNext(true);
                    } else {
                        subscriber.onNext(false);
                    }

                }
            }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            if (aBoolean) {
                                LOG.i("设置二维码bitmap", String.valueOf(aBoolean));
                                iv_qr_pic.setImageBitmap(BitmapFactory.decodeFile(filePath));
                                // This is where polling begins. The first check waits duration,
                                // which onShow set to 3 s.
                                if (isShowing())
                                    myHandler.postDelayed(pollRunnable, duration);
                            } else {
                                LOG.e("Launcher", "展示二维码失败！");
                            }
                        }
                    });
        }
    }

    private void checkLoginStatus() {
        // Without a network this check returns without reposting, so polling stops until a QR
        // image is set again.
        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            ToastUtil.show(mContext, "网络异常,请检查网络后重启游戏");
            return;
        }
        // Counts 0 to 60 each make a request. At 61 the counter resets and polling ends. onShow
        // resets it too.
        if (checkLoginCount > CHECK_LOGIN_TIMES) {
            checkLoginCount = 0;
            return;
        }
        // From the check at count 21 onward, every repost waits 5 s instead of 3 s. onShow sets
        // the interval back to 3 s.
        if (checkLoginCount > 20) {
            duration = CHECK_LOGIN_DURATION2;
        }
        // The count rises before the request is sent. Example: the check made at count 21 already
        // uses the 5 s delay for its repost.
        checkLoginCount++;
        Api.checkWeiChatLogin(initInfo, new Api.ApiCallback<InitInfo>() {
            @Override
            public void onError(Exception e) {
                // A failed request reposts with the current delay and still counts as one attempt.
                myHandler.postDelayed(pollRunnable, duration);
            }

            @Override
            public void onResponse(final InitInfo response) {
                LOG.i("checkLogin:", response.getFlag());
                // Only the flag "0" ends polling as a successful login. Any other flag reposts the
                // check.
                if (response.getFlag() != null && response.getFlag().equals("0")) {
                    loginSuccess = true;
                    // Pending checks are cleared before the listener and the game callback run.
                    endPoll();
                    if (LoginStatusManager.getInstance().getLoginStatus() != null)
                        LoginStatusManager.getInstance().getLoginStatus().onComplete(true);

                    // Stores the account name and nickname from the response, and saves the
                    // account name for automatic login.
                    UserLogin.setXYAccountName(response.getXyCloudUserName());
                    UserLogin.setUserNickName(response.getUserNickName());
                    InitInfo.saveAutoLoginName(mContext, response.getXyCloudUserName());

                    // 游戏主逻辑回调
                    Launcher.getInstance().callNativeLogin(1, response);

                } else {
                    myHandler.postDelayed(pollRunnable, duration);
                }
            }
        });
    }

    private void endPoll() {
        // Only pending posts are removed. A request already in flight may repost when it returns,
        // and PollRunnable's isShowing test then stops the chain.
        myHandler.removeCallbacks(pollRunnable);
    }

    private class PollRunnable implements Runnable {

        @Override
        public void run() {
            // Checks run only while the page is showing, so a late post after the page leaves
            // makes no request.
            if (isShowing()) {
                checkLoginStatus();
            }
        }
    }
}
