/*
 * Drives the plugin's login flow inside a Robolectric-launched AppActivity. Each test primes
 * canned server answers with data(), launches the activity through start or launch, and opens
 * login dialogs through SdkHelper.doLogin. It then checks views, started intents, toasts and the
 * text log returned by out(). Log checks match request lines shaped as "server <- /path {params}"
 * and game callbacks shaped as "lua <- login4Lua(userId, token, ...". Launcher keeps its init info
 * in static-reachable state across tests in one JVM, so tests that need a fresh init clear it
 * first.
 */
package com.lordalia.stvgamesdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.utils.WxLoginHelper;
import com.lordalia.stvgamesdk.plugin.widgets.base.BaseFragmentLayout;
import com.lordalia.stvgamesdk.plugin.widgets.base.FragmentLayoutManager;
import com.lordalia.stvgamesdk.plugin.widgets.loginmoudle.LoginByWechatLayout;
import com.lordalia.stvgamesdk.plugin.windows.CustomServiceWindow;
import com.lordalia.stvgamesdk.plugin.windows.LoginTouchDialog;
import com.lordalia.stvgamesdk.plugin.windows.LoginTvDialog;
import com.lordalia.ysdk.business.SdkHelper;
import com.xy51.sgb.AppTestBase;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {
    /**
     * A logged-in InitInfo with user id 7 and token tk7. Tests derive variants by replacing tk7,
     * and a successful login shows up in the log as login4Lua(7, tk7.
     */
    private static final String USER = "{\"flag\":\"0\",\"userId\":\"7\",\"accessToken\":\"tk7\",\"xyCloudUserName\":\"xy7\"}";
    private AppActivity activity;

    /**
     * The buttons text is spliced raw into the loginBtnItems array, so "" yields an empty list and
     * "{\"loginType\":4}" a one-element list. The wait matters because doLogin and the QR page
     * read the stored init info.
     */
    private void start(String buttons) throws IOException {
        data("initInfo", "{\"flag\":\"success\",\"uuid\":\"u1\",\"loginInfo\":{\"loginBtnItems\":[" + buttons + "]}}");
        activity = launch();
        waitFor(() -> Launcher.getInstance().getInitInfo() != null, "init");
    }

    /**
     * Idling the main looper runs whatever doLogin posted, so getLatestDialog returns the dialog
     * it built rather than the one from a previous call.
     */
    private Dialog login() {
        SdkHelper.doLogin();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * A hidden button yields "-", so titles always produces four space-separated slots. The title
     * is looked up inside the button, because each button carries its own tv_title view.
     */
    private String title(Dialog dialog, int id) {
        View item = dialog.findViewById(id);
        return item.getVisibility() == View.VISIBLE ? ((TextView) item.findViewById(R.id.tv_title)).getText().toString() : "-";
    }

    /**
     * The slot order is WeChat, phone, sync, account, and the expected strings in
     * buttonsFollowTheServerList are written in this order.
     */
    private String titles(Dialog dialog) {
        return title(dialog, R.id.login_weichat) + " " + title(dialog, R.id.login_phone) + " "
                + title(dialog, R.id.login_sync) + " " + title(dialog, R.id.login_account);
    }

    @Test
    public void initKeepsTheAnswerAndStoresTheLoginButtons() throws IOException {
        // App id 1001 and channel "test" come from the launch setup, and the raw button list from
        // the init answer is persisted under UserLoginEventLoginBtn.
        start("{\"loginType\":4}");
        assertEquals(1001, Launcher.mAppId);
        assertEquals("test", Launcher.mChannel);
        assertEquals("u1", Launcher.getInstance().getInitInfo().getUuid());
        assertTrue(PreferenceUitl.getInstance(activity).getString("UserLoginEventLoginBtn", "").contains("\"loginType\":4"));
        assertTrue(out().contains("server <- /initInfo"));
    }

    @Test
    public void buttonsFollowTheServerList() throws IOException {
        // Types 1, 2 and 4 show the WeChat, phone and guest buttons. The sync slot stays hidden in
        // this test because the sync setting is never opened.
        start("{\"loginType\":1},{\"loginType\":2},{\"loginType\":4}");
        assertEquals("微信登录 手机号登录 - 游客登录", titles(login()));
        String[] lists = {"{\"loginType\":3}", "{\"loginType\":1},{\"loginType\":2},{\"loginType\":4},{\"loginType\":5}", ""};
        String[] shown = {"- - - -", "微信登录 手机号登录 游客登录 小y登录", "微信登录 手机号登录 - -"};
        for (int i = 0; i < lists.length; i++) {
            // Rewriting the saved preference between logins shows that each doLogin rebuilds the
            // buttons from the stored list. Type 3 alone hides all four, adding type 5 fills the
            // fourth slot with the 小y button, and an empty list still shows WeChat and phone.
            PreferenceUitl.getInstance(activity).saveString("UserLoginEventLoginBtn", "{\"loginBtnItems\":[" + lists[i] + "]}");
            assertEquals(shown[i], titles(login()));
        }
        // The empty list is still stored here. In landscape it shows the 小y button in the fourth
        // slot, where portrait showed nothing.
        RuntimeEnvironment.setQualifiers("+land");
        assertEquals("微信登录 手机号登录 - 小y登录", titles(login()));
    }

    @Test
    public void serviceLineShowsPhoneOrQqGroupUnlessSwitchedOff() throws Exception {
        // Every login issues a new /customList request, so the test changes the answer before each
        // login and reads the service line of that login's own dialog.
        data("customList", "{\"flag\":\"success\",\"list\":[]}");
        start("");
        login();
        waitFor("server <- /customList");
        // The sleep and idle let the first reply finish updating the UI before the answer changes,
        // so later checks see only the new answer.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Status 0 renders the phone number, while status 1 renders the QQ group number and makes
        // the line clickable.
        data("customList", "{\"flag\":\"success\",\"list\":[{\"status\":0,\"phoneNumber\":\"400-100\"}]}");
        TextView info = login().findViewById(R.id.tv_service_info);
        waitFor(() -> info.getText().toString().equals("客服电话: 400-100"), "phone number");
        data("customList", "{\"flag\":\"success\",\"list\":[{\"status\":1,\"qqNum\":\"123\",\"imgPath\":\"q.png\",\"mobileKey\":\"k1\"}]}");
        TextView qq = login().findViewById(R.id.tv_service_info);
        waitFor(() -> qq.getText().toString().equals("官方交流QQ群: 123"), "qq group");
        qq.performClick();
        // The click starts an activity whose data URI ends with the mobileKey as a percent-encoded
        // query pair, where k%3Dk1 is k=k1.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("k%3Dk1"));
        // A serviceInfo online parameter with status close and no ignored channels hides the line.
        // The wait for at least four /customList occurrences makes sure the reply for this last
        // login has been handled.
        data("online_params.properties", "serviceInfo={\"status\":\"close\",\"ignoreChannels\":[]}");
        TextView hidden = login().findViewById(R.id.tv_service_info);
        waitFor(() -> out().split("/customList").length > 4, "fourth customList");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, hidden.getVisibility());
    }

    @Test
    public void qqGroupOpensTheServiceWindowOnTv() throws IOException {
        // Under the television qualifier, clicking the QQ group opens a CustomServiceWindow dialog
        // instead of starting an activity.
        RuntimeEnvironment.setQualifiers("+television");
        data("customList", "{\"flag\":\"success\",\"list\":[{\"status\":1,\"qqNum\":\"123\",\"imgPath\":\"q.png\"}]}");
        start("");
        TextView qq = login().findViewById(R.id.tv_service_info);
        waitFor(() -> qq.getText().length() > 0, "qq group");
        qq.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomServiceWindow);
    }

    @Test
    public void syncButtonOnlyOnPhoneWithTheSettingOpen() throws IOException {
        // With sync=open the sync button appears. Clicking it starts the zxing SCAN intent and
        // removes plugin_async_account, and switching the channel to "tt" hides the button again.
        data("online_params.properties", "sync=open");
        start("");
        PreferenceUitl.getInstance(activity).saveString("plugin_async_account", "{}");
        Dialog dialog = login();
        assertEquals("同步账号登录", title(dialog, R.id.login_sync));
        dialog.findViewById(R.id.login_sync).performClick();
        assertEquals("com.google.zxing.client.android.SCAN", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(PreferenceUitl.getInstance(activity).getString("plugin_async_account", null));
        Launcher.mChannel = "tt";
        assertEquals("-", title(login(), R.id.login_sync));
    }

    @Test
    public void backReachesTheCallbackAndAsksToExitForNewApps() throws IOException {
        start("");
        final List<Integer> keys = new ArrayList<>();
        // The dialog forwards back keys to the callback. With app id 1001 no AlertDialog follows,
        // but with 1022 the same key also opens an AlertDialog while the login dialog stays shown.
        LoginTouchDialog dialog = new LoginTouchDialog(activity, new LoginTvDialog.TvDialogCallback() {
            @Override
            public void onDispatchKeyEvent(int keyCode, KeyEvent event) {
                keys.add(keyCode);
            }
        });
        dialog.show();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, keys.size());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Launcher.mAppId = 1022;
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void weChatAnswerLogsInOnShowAndByBroadcast() throws IOException {
        start("");
        // Preset WeChat info on WxLoginHelper makes doLogin log in at once with user 7 and tk7,
        // without leaving a dialog shown.
        WxLoginHelper.getInstance().setInitInfo(GsonUtil.parseJsonToBean(USER, InitInfo.class));
        assertFalse(login().isShowing());
        waitFor("lua <- login4Lua(7, tk7, test");
        Dialog dialog = login();
        // The broadcast carries a tk8 variant under wx_login_info. It logs in again, closes the
        // open dialog and stores tk8 as the user token.
        Intent intent = new Intent("com.lordalia.remote.wx.login.received");
        activity.sendBroadcast(intent.putExtra("wx_login_info", GsonUtil.parseJsonToBean(USER.replace("tk7", "tk8"), InitInfo.class)));
        waitFor("login4Lua(7, tk8");
        assertFalse(dialog.isShowing());
        assertEquals("tk8", InitInfo.getUserTk(activity));
    }

    @Test
    public void weChatGoesToTheAppOrToTheQrPage() throws IOException {
        // Without com.tencent.mm installed, the WeChat button opens a LoginTvDialog QR page. Once
        // the package is installed, the click opens no new dialog, so the latest dialog is still
        // the login dialog.
        data("getQrUrl", "{\"flag\":\"success\",\"qrCodeUrl\":\"q\"}");
        start("");
        login().findViewById(R.id.login_weichat).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginTvDialog);
        shadowOf(activity.getPackageManager()).installPackage(pkg("com.tencent.mm"));
        Dialog dialog = login();
        dialog.findViewById(R.id.login_weichat).performClick();
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }

    /**
     * Builds a PackageInfo carrying one signature so the package manager shadow can register the
     * package as installed.
     */
    private static android.content.pm.PackageInfo pkg(String name) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = name;
        info.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("0102")};
        return info;
    }

    @Test
    public void qrLoginPollsUntilTheScanIsDone() throws Exception {
        // Clearing the cached init info through reflection makes launch send a fresh /initInfo
        // request.
        java.lang.reflect.Field kept = Launcher.class.getDeclaredField("mInitInfo"); // left by an earlier test in this JVM
        kept.setAccessible(true);
        kept.set(Launcher.getInstance(), null);
        // No init answer is primed before launch, so the first QR request goes out with an empty
        // uuid. The expired answer then makes the page request init again, and the test waits for
        // at least two /initInfo occurrences.
        data("getQrUrl", "{\"flag\":\"expired\"}");
        data("checkWeiChatLogin", "{\"flag\":\"1\"}");
        activity = launch();
        waitFor("server <- /initInfo");
        synchronized (server) {
            data("initInfo", "{\"flag\":\"success\",\"uuid\":\"u1\"}");
        }
        LoginTvDialog dialog = new LoginTvDialog(activity, 1);
        dialog.show();
        waitFor("server <- /getQrUrl {uuid=}");
        waitFor(() -> out().split("/initInfo").length > 2, "renewed init");
        // With the renewed init holding uuid u1, a successful QR answer lets the page show its
        // image. Polling of /checkWeiChatLogin then carries uuid=u1.
        data("getQrUrl", "{\"flag\":\"success\",\"qrCodeUrl\":\"https%3A%2F%2Fqr.example%2Fu1\"}");
        waitFor(() -> ((android.widget.ImageView) dialog.findViewById(R.id.iv_qr_pic)).getDrawable() != null, "qr image");
        waitInLooperTime("server <- /checkWeiChatLogin {uuid=u1}");
        // Flag "1" keeps the poll going, and the USER answer ends it: the game gets login4Lua(7,
        // tk7, the dialog closes and tk7 is stored.
        data("checkWeiChatLogin", USER);
        waitInLooperTime("lua <- login4Lua(7, tk7");
        assertFalse(dialog.isShowing());
        assertEquals("tk7", InitInfo.getUserTk(activity));
    }

    @Test
    public void qrPageShownAgainPollsAfreshAtTheFirstInterval() throws Exception {
        data("getQrUrl", "{\"flag\":\"success\",\"qrCodeUrl\":\"q\"}");
        data("checkWeiChatLogin", "{\"flag\":\"1\"}");
        start("");
        LoginTvDialog dialog = new LoginTvDialog(activity, 1);
        dialog.show();
        ImageView qr = dialog.findViewById(R.id.iv_qr_pic);
        View page = qr;
        // The loop climbs from the QR image to its enclosing LoginByWechatLayout page so the test
        // can call that page's onFinish and onShow directly.
        while (!(page instanceof LoginByWechatLayout)) {
            page = (View) page.getParent();
        }
        waitFor(() -> qr.getDrawable() != null, "qr image");
        // The loop advances looper time one second at a time until 22 polls are logged, and the
        // short real sleeps let request threads write to the log between steps.
        while (polls() < 22) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(10);
        }
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        ((LoginByWechatLayout) page).onFinish();
        Drawable old = qr.getDrawable();
        ((LoginByWechatLayout) page).onShow();
        waitFor(() -> qr.getDrawable() != old, "new qr image");
        int before = polls();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        Thread.sleep(300);
        assertEquals(before + 1, polls());
    }

    /**
     * Counts the separators: a log holding the path twice splits into three pieces, and three
     * minus one gives 2.
     */
    private int polls() {
        return out().split("/checkWeiChatLogin").length - 1;
    }

    @Test
    public void pagesPoppedByClassOrCountFinishAndTheRevealedPageShows() {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> shows = new ArrayList<>();
        FragmentLayoutManager manager = new FragmentLayoutManager();
        manager.setUp(new FrameLayout(context));
        BaseFragmentLayout bottom = new BaseFragmentLayout(context) {
            @Override
            public void onShow() {
                super.onShow();
                shows.add("bottom");
            }
        };
        BaseFragmentLayout[] upper = {new BaseFragmentLayout(context), new BaseFragmentLayout(context), new BaseFragmentLayout(context)};
        manager.show(bottom);
        for (BaseFragmentLayout page : upper) {
            manager.show(page);
        }
        manager.finish(bottom.getClass());
        assertFalse(upper[0].isShowing() || upper[1].isShowing() || upper[2].isShowing());
        assertEquals(2, shows.size());
        manager.show(upper[0]);
        manager.show(upper[1]);
        // finish(2) pops the two pages shown above bottom and reveals bottom once more, so onShow
        // has run three times.
        manager.finish(2);
        assertFalse(upper[0].isShowing() || upper[1].isShowing());
        assertEquals(3, shows.size());
    }

    @Test
    public void qrLoginWithoutNetworkToastsAndStops() throws IOException {
        start("");
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new LoginTvDialog(activity, 1).show();
        assertEquals("网络异常,请检查网络后重启游戏", ShadowToast.getTextOfLatestToast());
        assertFalse(out().contains("/getQrUrl"));
    }

    @Test
    public void phoneAndGuestLoginsEndInTheGame() throws IOException {
        data("sendSmsCode", "{\"code\":200,\"data\":\"ok\"}");
        data("phoneLogin", "{\"code\":200,\"data\":" + USER + "}");
        data("guestLogin", "{\"code\":200,\"data\":" + USER.replace("tk7", "guest") + "}");
        start("");
        LoginTvDialog dialog = new LoginTvDialog(activity, 0);
        dialog.show();
        dialog.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_phone)).setText("13800000000");
        dialog.findViewById(R.id.btn_send_code).performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()), "code sent");
        ((EditText) dialog.findViewById(R.id.et_code)).setText("1234");
        dialog.findViewById(R.id.btn_login).performClick();
        waitFor("server <- /phoneLogin {code=1234, phone=13800000000}");
        waitFor("lua <- login4Lua(7, tk7");
        assertFalse(dialog.isShowing());
        new LoginTvDialog(activity, 2).show();
        waitFor("lua <- login4Lua(7, guest");
    }
}
