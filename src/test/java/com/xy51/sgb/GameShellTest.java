package com.xy51.sgb;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.google.gson.Gson;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.utils.WxLoginHelper;
import com.lordalia.ysdk.utils.ChannelUtils;
import com.lordalia.ysdk.window.LoadingView;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.JNIMethod;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The game's calls into JNIMethod, from AppActivity as the program starts it. */
@RunWith(RobolectricTestRunner.class)
public class GameShellTest extends AppTestBase {
    /**
     * A success answer whose userId u1 and accessToken t1 are what the login and WeChat tests look
     * for in Lua output and in the parsed InitInfo.
     */
    private static final String USER = "{\"flag\":\"success\",\"userId\":\"u1\",\"accessToken\":\"t1\"}";
    private final Application app = RuntimeEnvironment.getApplication();

    private AppActivity start() throws Exception {
        // The answer must exist before launch, because the start asks the server for /initInfo
        // (see the first test); SdkServer reads the file on each request.
        data("initInfo", "{\"flag\":\"success\",\"uuid\":\"q1\"}");
        AppActivity activity = launch();
        // Relies on the loading view being the latest dialog at launch, and returns once the
        // server's answer has closed it.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), "init answered");
        return activity;
    }

    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null both when no dialog was shown and when the latest one is dismissed, so tests can
        // compare with null or use instanceof.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void startShowsLoadingViewUntilServerAnswers() throws Exception {
        data("initInfo", "{\"flag\":\"success\",\"uuid\":\"q1\"}");
        // SdkServer's handler synchronizes on the server object, so holding its lock keeps the
        // /initInfo answer back until the block ends and the loading view is still up for the
        // assert.
        synchronized (server) {
            launch();
            assertTrue(dialog() instanceof LoadingView);
        }
        waitFor(() -> dialog() == null, "loading view dismissed");
        assertTrue(out().contains("server <- /initInfo"));
        // Expects that startup leaves a receiver registered for connectivity changes.
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
    }

    @Test
    public void initAppInfoSendsApkChannelAndVersion() throws Exception {
        File apk = data.newFile("game.apk");
        // A fake apk whose only entry is META-INF/xy_abc_1; init4Lua is expected to get abc_1 as
        // the channel, the entry name without xy_.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/xy_abc_1"));
        }
        // Pointing sourceDir at the fake apk is what makes the app read this file as its own
        // package.
        app.getApplicationInfo().sourceDir = apk.getPath();
        start();
        JNIMethod.initAppInfo(1);
        waitFor("lua <- init4Lua(abc_1, 1.0)");
    }

    @Test
    public void channelDefaultsToTestAndIsSentEncrypted() throws Exception {
        // Builds the expected value: AES/ECB/PKCS5 of "test" under the 16-byte key string, then
        // Base64, the same result getXiaoYChannel must give for the default channel.
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("YOUR_CHANNEL_KEY".getBytes(UTF_8), "AES"));
        assertEquals("test", ChannelUtils.getXiaoYSDKChannel(app));
        assertEquals(Base64.getEncoder().encodeToString(aes.doFinal("test".getBytes(UTF_8))), ChannelUtils.getXiaoYChannel(app));
    }

    @Test
    public void getApkVersionSendsAppInfoOnce() throws Exception {
        start();
        JNIMethod.getApkVersion(5);
        waitFor("lua 5 released");
        // Fields expected, split by pipes: 1, package, game URL, xiaoy, zh, 1, any text without a
        // pipe (empty allowed), then 0 at the end of the line; out() is the message so a failure
        // shows stdout.
        assertTrue(out(), Pattern.compile("lua 5 <- 1\\|com\\.xy51\\.sgb\\|http://127\\.0\\.0\\.1/game/\\|xiaoy\\|zh\\|1\\|[^|]*\\|0\n").matcher(out()).find());
    }

    @Test
    public void netStateAndNetworkInfoFollowConnectivity() throws Exception {
        start();
        JNIMethod.requestNetState(3);
        waitFor("lua <- netState4Lua(2)"); // Robolectric's network: mobile
        JNIMethod.LuagetNetWorkInfo(9);
        waitFor("lua 9 <- Mobile");
        // Removing the active network and sending the broadcast by hand stands in for the system's
        // connectivity change.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Lua function 9, kept from the earlier LuagetNetWorkInfo call, is expected to receive the
        // new state.
        waitFor("lua 9 <- None");
    }

    @Test
    public void delAppCacheRemovesUpdateFolder() throws Exception {
        File update = new File(start().getFilesDir(), "update/res");
        // files/update/res/a.lua gives delAppCache a nested folder with a file to remove.
        assertTrue(update.mkdirs() && new File(update, "a.lua").createNewFile());
        JNIMethod.delAppCache(4);
        waitFor("lua 4 released");
        // The whole update folder must go, not only res.
        assertFalse(update.getParentFile().exists());
        // A second call, with nothing left to delete, must still answer Success.
        JNIMethod.delAppCache(6);
        waitFor("lua 6 <- Success");
        // Checks that call 4 answered Success before its release line.
        assertTrue(out().contains("lua 4 <- Success"));
        // initAppInfo right after delAppCache must not stop function 11 from getting its answer.
        JNIMethod.delAppCache(11);
        JNIMethod.initAppInfo(12);
        waitFor("lua 11 <- Success");
    }

    @Test
    public void loginOpensSdkDialogAndLoginReachesLua() throws Exception {
        start();
        JNIMethod.login("", "1", 7);
        // Compared by simple name, as the tests do not touch the dialog class itself.
        waitFor(() -> dialog() != null && dialog().getClass().getSimpleName().equals("LoginTouchDialog"), "login dialog");
        dialog().dismiss();
        // Dismissing first shows that requestXYLogin opens the login dialog again on its own.
        JNIMethod.requestXYLogin();
        waitFor(() -> dialog() != null && dialog().getClass().getSimpleName().equals("LoginTouchDialog"), "login dialog");
        // The same broadcast action and extra that WXEntryActivity sends in the WeChat test below,
        // carrying the USER answer.
        app.sendBroadcast(new Intent("com.lordalia.remote.wx.login.received").putExtra("wx_login_info", new Gson().fromJson(USER, InitInfo.class)));
        // The seven values login4Lua is expected to get, in order: user, token, the test channel,
        // device model, ANDROID_ID, android, OS release.
        waitFor("lua <- login4Lua(u1, t1, test, " + Build.MODEL + ", " + Settings.Secure.getString(app.getContentResolver(),
                Settings.Secure.ANDROID_ID) + ", android, " + Build.VERSION.RELEASE + ")");
    }

    @Test
    public void logoutReachesLua() throws Exception {
        start();
        JNIMethod.logout(1);
        waitFor("lua <- logout4Lua()");
    }

    @Test
    public void reportUserSendsRoleToServer() throws Exception {
        start();
        // Written after start() because SdkServer reads each answer file at request time.
        data("reportRole", "{\"code\":200}");
        JNIMethod.reportUser("r1", "hero", "10", "z1", "zone", "5", "2", "party", "100", "200", "1");
        waitFor("server <- /reportRole");
        // SdkServer prints query and body parameters merged, so these checks pass whether the role
        // arrives in the URL or the body.
        assertTrue(out(), out().contains("roleId=r1") && out().contains("roleName=hero") && out().contains("zoneId=z1"));
    }

    @Test
    public void openUrlStartsViewIntent() throws Exception {
        AppActivity activity = start();
        JNIMethod.openUrl("http://127.0.0.1/news");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, "intent");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Action and URL joined into one string so a failure shows both.
        assertEquals(Intent.ACTION_VIEW + " http://127.0.0.1/news", intent.getAction() + " " + intent.getDataString());
    }

    @Test
    public void restartAppRelaunchesApp() throws Exception {
        AppActivity activity = start();
        JNIMethod.restartApp(2);
        waitFor(activity::isFinishing, "finish");
        // Restarting is expected to finish this activity and start AppActivity again.
        assertEquals(AppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitAsksAndYesFinishes() throws Exception {
        AppActivity activity = start();
        JNIMethod.exit(1);
        waitFor(() -> dialog() instanceof AlertDialog, "exit prompt");
        // The prompt alone must not finish the activity; only the positive button does.
        assertFalse(activity.isFinishing());
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing, "finish");
    }

    @Test
    public void print4LuaPrints() throws Exception {
        start();
        JNIMethod.print4Lua("hi");
        waitFor("luaPrint === hi");
    }

    @Test
    public void weChatAuthAnswerIsExchangedAndBroadcast() throws Exception {
        start();
        data("wxLogin", USER);
        final List<Intent> got = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter("com.lordalia.remote.wx.login.received"));
        // A cancelled answer is expected to finish the activity at once; the check at the end
        // shows its code c0 never reached the server.
        Activity cancelled = weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertTrue(cancelled.isFinishing());
        Activity ok = weChatAnswers(BaseResp.ErrCode.ERR_OK);
        // The OK answer posts c1 to /wxLogin and broadcasts the parsed user; the test waits for
        // both the broadcast and the finish.
        waitFor(() -> got.size() == 1 && ok.isFinishing(), "broadcast");
        assertEquals("t1", ((InitInfo) got.get(0).getParcelableExtra("wx_login_info")).getAccessToken());
        assertEquals("u1", WxLoginHelper.getInstance().getInitInfo().getUserId());
        data("wxLogin", "{\"flag\":\"fail\"}");
        Activity failed = weChatAnswers(BaseResp.ErrCode.ERR_OK);
        // Splitting on /wxLogin gives three pieces when stdout holds two /wxLogin requests, the
        // earlier success and this failure.
        waitFor(() -> failed.isFinishing() && out().split("/wxLogin").length == 3, "failed answer");
        // A fail answer from the server must not be broadcast.
        assertEquals(1, got.size());
        assertTrue(out(), out().contains("server <- /wxLogin {code=c1}") && !out().contains("code=c0"));
        // Clears the user that the successful exchange stored in the helper's single instance.
        WxLoginHelper.getInstance().setInitInfo(null);
    }

    /** WeChat starts <package>.wxapi.WXEntryActivity with its SDK's answer to SendAuth. */
    private Activity weChatAnswers(int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        // c1 for OK and c0 otherwise, so stdout shows which answers reached the server.
        resp.code = "c" + (errCode == BaseResp.ErrCode.ERR_OK ? 1 : 0);
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // The opensdk turns the args into an activity start aimed at this package; under
        // Robolectric that start is only recorded.
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The recorded intent is then given to WXEntryActivity by hand, as if WeChat had started
        // it.
        return Robolectric.buildActivity(com.xy51.sgb.wxapi.WXEntryActivity.class, intent).setup().get();
    }
}
