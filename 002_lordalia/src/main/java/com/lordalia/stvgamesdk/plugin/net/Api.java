/*
 * Sends the SDK server requests and delivers their answers. Each public method builds a form-field
 * map with params and calls post, which reads the URL and headers on the calling thread, runs
 * request on a cached thread pool, turns the body into a result with parse, and posts onResponse
 * or onError to the main looper. Which parse path runs depends on the callback's runtime class: a
 * JsonCallback gets the code-and-data envelope, while any other ApiCallback gets the whole body
 * parsed. The type argument matters only outside the envelope path or when it is Integer.
 */
package com.lordalia.stvgamesdk.plugin.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.bean.CheckOrderStatus;
import com.lordalia.stvgamesdk.plugin.bean.CouponBean;
import com.lordalia.stvgamesdk.plugin.bean.CouponMallTip;
import com.lordalia.stvgamesdk.plugin.bean.CustomListInfo;
import com.lordalia.stvgamesdk.plugin.bean.ExchangeBean;
import com.lordalia.stvgamesdk.plugin.bean.ExchangeResult;
import com.lordalia.stvgamesdk.plugin.bean.GameInfo;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.MineCoupon;
import com.lordalia.stvgamesdk.plugin.bean.OrderInfo;
import com.lordalia.stvgamesdk.plugin.bean.ReceiveStatus;
import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;
import com.lordalia.stvgamesdk.plugin.constant.ApiConstant;
import com.lordalia.stvgamesdk.plugin.giftmoudle.model.GiftPackageDetailBean;
import com.lordalia.stvgamesdk.plugin.scoremoudle.ScoreDetailBean;
import com.lordalia.stvgamesdk.plugin.scoremoudle.ScoreTaskBean;
import com.lordalia.stvgamesdk.plugin.utils.LOG;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK server's requests. Each is a form POST to the base URL plus the method's name, sent on a
 * background thread; the callback runs on the main looper.
 */
public class Api {
    private static final String TAG = "Api";
    /**
     * One Gson shared by all worker threads, which Gson instances allow.
     */
    private static final Gson GSON = new Gson();
    /**
     * Cached pool: requests run concurrently with no ordering, so two calls made in a row may
     * finish in either order.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so every callback runs where it may touch views.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Once a request is queued, exactly one of the two methods is called for it, on the main
     * thread.
     */
    public interface ApiCallback<T> {
        void onError(Exception e);

        void onResponse(T response);
    }

    public static void initInfo(Context context, ApiCallback<InitInfo> callback) {
        // Sent with no form fields; the app and device identity travel only in the ApiContext
        // headers.
        post("initInfo", params(), InitInfo.class, callback);
    }

    public static void getQrUrl(InitInfo initInfo, ApiCallback<String> callback) {
        // A null InitInfo sends an empty uuid instead of failing.
        post("getQrUrl", params("uuid", initInfo == null ? "" : initInfo.getUuid()), String.class, callback);
    }

    public static void checkWeiChatLogin(InitInfo initInfo, ApiCallback<InitInfo> callback) {
        post("checkWeiChatLogin", params("uuid", initInfo == null ? "" : initInfo.getUuid()), InitInfo.class, callback);
    }

    public static void wxLogin(Context context, String code, ApiCallback<InitInfo> callback) {
        post("wxLogin", params("code", code), InitInfo.class, callback);
    }

    public static void guestLogin(Context context, JsonCallback<InitInfo> callback) {
        // A null type works here: the envelope's data is parsed with the JsonCallback's own type.
        post("guestLogin", params(), null, callback);
    }

    public static void sendSmsCode(Context context, String phone, JsonCallback<String> callback) {
        post("sendSmsCode", params("phone", phone), null, callback);
    }

    public static void phoneLogin(Context context, String phone, String code, JsonCallback<InitInfo> callback) {
        post("phoneLogin", params("phone", phone, "code", code), null, callback);
    }

    public static void customList(String appId, ApiCallback<CustomListInfo> callback) {
        post("customList", params("appId", appId), CustomListInfo.class, callback);
    }

    public static void reportRole(Context context, Map<String, String> role, ApiCallback<String> callback) {
        // The caller's map becomes the form fields directly and is read later on a worker thread,
        // so it should stay unchanged until the request is sent.
        post("reportRole", role, String.class, callback);
    }

    public static void ucGetUserInfo(Context context, JsonCallback<UCUserInfo> callback) {
        post("ucGetUserInfo", params(), null, callback);
    }

    public static void getScoreTask(String userTk, JsonCallback<ScoreTaskBean> callback) {
        post("getScoreTask", params("userTk", userTk), null, callback);
    }

    public static void getMyScore(String userTk, JsonCallback<String> callback) {
        post("getMyScore", params("userTk", userTk), null, callback);
    }

    public static void getScoreDetail(String userTk, int pageNo, int pageSize, JsonCallback<List<ScoreDetailBean>> callback) {
        // Numbers are sent as decimal text, e.g. pageNo 2 and pageSize 20 become fields pageNo=2
        // and pageSize=20.
        post("getScoreDetail", params("userTk", userTk, "pageNo", "" + pageNo, "pageSize", "" + pageSize), null, callback);
    }

    public static void getIntegralRuleList(Context context, JsonCallback<ExchangeBean> callback) {
        post("getIntegralRuleList", params(), null, callback);
    }

    public static void integralExchangeYcoin(Context context, int ruleId, JsonCallback<ExchangeResult> callback) {
        post("integralExchangeYcoin", params("ruleId", "" + ruleId), null, callback);
    }

    public static void getGiftPackageDetail(String userTk, String packageId, JsonCallback<GiftPackageDetailBean> callback) {
        post("getGiftPackageDetail", params("userTk", userTk, "packageId", packageId), null, callback);
    }

    /**
     * Hands the answer's code itself: 200 claimed, 101 to 105 the reasons it was not.
     */
    public static void exchangeGiftPackage(String userTk, String packageId, Map<String, String> headers, JsonCallback<Integer> callback) {
        Map<String, String> params = params("userTk", userTk, "packageId", packageId);
        // These entries go into the form body, not the HTTP headers, and putAll lets them replace
        // userTk or packageId if they share a key.
        params.putAll(headers);
        post("exchangeGiftPackage", params, Integer.class, callback);
    }

    public static void getCouponBeanList(Context context, String channel, String appId, int pageNo, int pageSize, JsonCallback<List<CouponBean>> callback) {
        post("getCouponBeanList", params("channel", channel, "appId", appId, "pageNo", "" + pageNo, "pageSize", "" + pageSize), null, callback);
    }

    public static void getMineCouponLists(Context context, int pageNo, int pageSize, JsonCallback<List<MineCoupon>> callback) {
        post("getMineCouponLists", params("pageNo", "" + pageNo, "pageSize", "" + pageSize), null, callback);
    }

    public static void getCouponMallTip(Context context, JsonCallback<CouponMallTip> callback) {
        post("getCouponMallTip", params(), null, callback);
    }

    public static void fresPay(Context context, String channel, String appId, String couponCode, JsonCallback<ReceiveStatus> callback) {
        post("fresPay", params("channel", channel, "appId", appId, "couponCode", couponCode), null, callback);
    }

    public static void order(Context context, String commodityCode, String count, String fundType, String coinType, JsonCallback<OrderInfo> callback) {
        post("order", params("commodityCode", commodityCode, "count", count, "fundType", fundType, "coinType", coinType), null, callback);
    }

    public static void orderCallback(Context context, String orderNo, JsonCallback<CheckOrderStatus> callback) {
        post("orderCallback", params("orderNo", orderNo), null, callback);
    }

    public static void getGameGiftPackageList(String userTk, JsonCallback<List<GiftPackageDetailBean>> callback) {
        post("getGameGiftPackageList", params("userTk", userTk), null, callback);
    }

    public static void getMyGiftPackageList(String userTk, JsonCallback<List<GiftPackageDetailBean>> callback) {
        post("getMyGiftPackageList", params("userTk", userTk), null, callback);
    }

    public static void prePay(Context context, com.lordalia.paylib.StvPayInfo info, JsonCallback<com.lordalia.paylib.StvPayFlow.PayFlags> callback) {
        // payType and goodsType are turned into text with ""; the other getters feed the String
        // varargs directly.
        post("prePay", params("orderId", info.getOrderId(), "goodsId", info.getGoodsId(), "totalFee", info.getTotalFee(),
                "cashFee", info.getCashFee(), "discountFee", info.getDiscountFee(), "notifyUrl", info.getNotifyUrl(),
                "body", info.getBody(), "detail", info.getDetail(), "attach", info.getAttach(), "cpName", info.getCpName(),
                "tvOrPhone", info.getTvOrPhone(), "payType", "" + info.getPayType(), "goodsType", "" + info.getGoodsType()), null, callback);
    }

    public static void getPayCode(Context context, String orderId, String channel, JsonCallback<String> callback) {
        post("getPayCode", params("orderId", orderId, "channel", channel), null, callback);
    }

    public static void yCoinPay(Context context, String orderId, JsonCallback<String> callback) {
        post("yCoinPay", params("orderId", orderId), null, callback);
    }

    public static void getRechargeList(Context context, JsonCallback<List<com.lordalia.stvgamesdk.plugin.bean.RechargeItem>> callback) {
        post("getRechargeList", params(), null, callback);
    }

    public static void getTaskVideo(String userTk, JsonCallback<String> callback) {
        post("getTaskVideo", params("userTk", userTk), null, callback);
    }

    public static void finishTaskVideo(String userTk, JsonCallback<String> callback) {
        post("finishTaskVideo", params("userTk", userTk), null, callback);
    }

    public static void getGameInfo(Context context, int appId, JsonCallback<GameInfo> callback) {
        post("getGameInfo", params("appId", "" + appId), null, callback);
    }

    /**
     * Arguments alternate key then value; an odd count throws ArrayIndexOutOfBoundsException on
     * the calling thread, before any callback exists. A repeated key keeps its last value, and
     * HashMap gives the fields no fixed order.
     */
    private static Map<String, String> params(String... keyValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    /**
     * A JsonCallback's answer is an envelope: its data is parsed into the callback's type argument,
     * or, when type is Integer, its code is the answer. Any other callback's answer is parsed whole
     * into type, String giving the raw text.
     */
    private static <T> void post(final String path, final Map<String, String> params, final Type type, final ApiCallback<T> callback) {
        // The context comes from the launcher's activity; the URL is the base URL plus the method
        // name.
        final ApiContext apiContext = ApiContext.getInstance(Launcher.getInstance().getActivity());
        final String url = ApiConstant.getBaseUrl(apiContext.getContext()) + path;
        // Headers are read now, on the calling thread, so a token saved after this call is not
        // sent with this request.
        final Map<String, String> headers = apiContext.getHeaders();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Parsing also runs off the main thread; only the finished result crosses to
                    // the main looper.
                    final T result = parse(request(url, params, headers), type, callback);
                    HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result);
                        }
                    });
                } catch (final Exception e) {
                    LOG.e(TAG, path + " failed: " + e);
                    HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T parse(String body, Type type, ApiCallback<T> callback) throws Exception {
        // Outside the envelope path, a String type gets the raw body and any other type gets the
        // whole body parsed by Gson.
        if (!(callback instanceof JsonCallback)) {
            return type == String.class ? (T) body : (T) GSON.fromJson(body, type);
        }
        // The body must be a JSON object with an integer code; anything else throws here and ends
        // in onError.
        JsonObject envelope = JsonParser.parseString(body).getAsJsonObject();
        int code = envelope.get("code").getAsInt();
        // Checked before the 200 test, so an Integer callback receives any code, e.g. 103, through
        // onResponse.
        if (type == Integer.class) {
            return (T) Integer.valueOf(code);
        }
        if (code != 200) {
            // Example: {"code":500} without msg fails with the message "code 500".
            throw new Exception(envelope.has("msg") ? envelope.get("msg").getAsString() : "code " + code);
        }
        // A missing or null data gives Gson null, which returns null, so onResponse may receive
        // null.
        return GSON.fromJson(envelope.get("data"), ((JsonCallback<T>) callback).getType());
    }

    private static String request(String url, Map<String, String> params, Map<String, String> headers) throws Exception {
        // Builds a URL-encoded form, e.g. body "a b&c" becomes body=a+b%26c, with fields joined by
        // '&'.
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            // String.valueOf turns a null value into the text null rather than failing.
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // 10 000 ms each for connecting and for reading; a timeout throws and ends in onError.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        // The fixed content type is set first, so a given header named Content-Type would replace
        // it.
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        for (Map.Entry<String, String> header : headers.entrySet()) {
            conn.setRequestProperty(header.getKey(), header.getValue());
        }
        OutputStream out = conn.getOutputStream();
        out.write(form.toString().getBytes("UTF-8"));
        out.close();
        // Any status other than 200, e.g. 201, fails with the message "HTTP 201".
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new Exception("HTTP " + conn.getResponseCode());
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads in 4 KB chunks until read returns -1, buffering the whole body in memory.
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        // Decoded as UTF-8 whatever charset the server names.
        return bytes.toString("UTF-8");
    }
}
