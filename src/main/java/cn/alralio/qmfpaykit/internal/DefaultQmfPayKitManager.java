/*
 * Bridges a JSON method-call interface to the unified pay plugin, the UnionPay control and the
 * WeChat SDK, and hands their results back as JSON strings to QmfPayKitCallback objects. onCreate
 * must run first so the lifecycle callbacks can watch the WeChat entry activities. invokeMethod
 * parses the request, passes a digest gate, then dispatches on the method name and keeps the
 * caller's callback for the reply. Results come back by three paths: WeChat entry intents seen on
 * activity create or resume, onActivityResult for the pay control, and listener adapters set on
 * the plugin. The fields appId, payPlugin, wxCallback, payCallback and handledIntents are the
 * state these paths share.
 */
package cn.alralio.qmfpaykit.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.alralio.qmfpaykit.QmfPayKitCallback;
import cn.alralio.qmfpaykit.QmfPayKitManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * <p>QmfPayKitManager 的默认实现</p>
 */
public class DefaultQmfPayKitManager extends QmfPayKitManager {

    /**
     * Last appId passed to the plugin's initialize; wxMiniPay falls back to it when its args carry
     * no appId.
     */
    public String appId = null;

    /**
     * Set by initialize, created on demand by upPay and set to null by clean; the WeChat handlers
     * and onCallback skip their listener calls while it is null.
     */
    public UnifyPayPlugin payPlugin = null;

    /**
     * Holds the caller of the latest wxMiniPay until a mini program response arrives; while it is
     * set, responses go to it instead of the plugin's WeChat listener.
     */
    public QmfPayKitCallback wxCallback = null; //微信小程序回调
    /**
     * Set by ysfPay and delivered to once by onActivityResult when a pay_result extra arrives.
     */
    public QmfPayKitCallback payCallback = null; //云闪付支付回调

    /**
     * The entry activities' intents already handled, so that a later onActivityResumed with the same
     * intent does not deliver its response again.
     */
    public final Set<Intent> handledIntents = Collections.newSetFromMap(new WeakHashMap<Intent, Boolean>());

    /**
     * 处理微信 token 返回结果
     */
    public static void handleWxTokenResponse(DefaultQmfPayKitManager manager, Activity activity) {

        // add returns false for an intent already in the set, so checking and recording happen in
        // one step; the intent is recorded even when its extras turn out not to be a token
        // response, so it is not inspected again.
        if (activity.getIntent() != null && manager.handledIntents.add(activity.getIntent())) {
            final Intent intent = activity.getIntent();

            // Both the token marker extra and the launch-mini-program command type must match; the
            // command type is read with a default of 0 when absent.
            if ("com.tencent.mm.openapi.token".equals(intent.getStringExtra("wx_token_key"))
                    && ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM == intent.getIntExtra("_wxapi_command_type", 0)) {

                // Rebuilds the SDK response object from the intent extras so it can be serialized
                // for the caller or passed to the plugin listener.
                final WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp(intent.getExtras());

                if(manager.wxCallback != null){
                    manager.wxCallback.onEventCallback(JSON.toJSON(resp).toString());
                    // Cleared so the response to a later request does not reach this caller.
                    manager.wxCallback = null;
                } else { //回调接口
                    // With no pending caller, the response goes to the plugin's WeChat listener if
                    // the plugin exists and has one; otherwise it is dropped.
                    if(manager.payPlugin != null && manager.payPlugin.getWXListener() != null){
                        manager.payPlugin.getWXListener().onResponse(activity, resp);
                    }
                }
            }
        }
    }

    /**
     * 处理微信支付返回结果
     */
    public static void handleWxPayResponse(DefaultQmfPayKitManager manager, Activity activity) {

        // Shares handledIntents with the token handler, so an intent handled by either one is not
        // processed again.
        if (activity.getIntent() != null && manager.handledIntents.add(activity.getIntent())) {
            final Intent intent = activity.getIntent();

            // Only pay-command intents are forwarded; any other intent is still recorded as
            // handled and ignored.
            if (ConstantsAPI.COMMAND_PAY_BY_WX == intent.getIntExtra("_wxapi_command_type", 0)) { //微信支付命令类型

                final WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp(intent.getExtras());

                // No caller callback takes part on this path; the response reaches only the
                // plugin's WeChat listener and is dropped when the plugin or its listener is
                // absent.
                if(manager.payPlugin != null && manager.payPlugin.getWXListener() != null){ //回调接口
                    manager.payPlugin.getWXListener().onResponse(activity, resp);
                }
            }
        }
    }

    /**
     * Registered by onCreate; only the created and resumed hooks act, the rest are empty.
     */
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            if (activity == null) return;

            // Matching is on the class name suffix, so an entry activity in any package is picked
            // up.
            String className = activity.getClass().getName();

            // Checked in both onCreate and onResume so a response is also seen when an existing
            // entry activity is brought back with a new intent; each intent is handled once.
            if (className.endsWith(".wxapi.WXEntryActivity")) { //包名 + ".wxapi.WXEntryActivity"
                DefaultQmfPayKitManager.handleWxTokenResponse(DefaultQmfPayKitManager.this, activity);
            } else if (className.endsWith(".wxapi.WXPayEntryActivity")) { //包名 + ".wxapi.WXPayEntryActivity"
                DefaultQmfPayKitManager.handleWxPayResponse(DefaultQmfPayKitManager.this, activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

            if (activity == null) return;

            String className = activity.getClass().getName();

            if (className.endsWith(".wxapi.WXEntryActivity")) { //包名 + ".wxapi.WXEntryActivity"
                DefaultQmfPayKitManager.handleWxTokenResponse(DefaultQmfPayKitManager.this, activity);
            } else if (className.endsWith(".wxapi.WXPayEntryActivity")) { //包名 + ".wxapi.WXPayEntryActivity"
                DefaultQmfPayKitManager.handleWxPayResponse(DefaultQmfPayKitManager.this, activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    @Override
    public void onCreate(Application app) {

        // A null app leaves the callbacks unregistered, and WeChat responses are then never seen.
        if (app != null) app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    @Override
    public String invokeMethod(Context context, String jsonStr, QmfPayKitCallback callback) {

        // A null parse result ends the call; every path of this method returns null, so results
        // reach the caller only through callbacks.
        JSONObject json = JSONObject.parseObject(jsonStr);
        if (json == null) return null;

        String tmp = null;
        String method = null;
        JSONObject args = null;

        // 按位置还原第一个键名
        HashMap<Integer, int[]> map1 = new HashMap<>();
        // Each entry maps a character code to the positions it fills in a key name; map1 has five
        // codes with one position each, so pos1 is sized by map1.size().
        map1.put(97, new int[]{4});
        map1.put(101, new int[]{0});
        map1.put(120, new int[]{1});
        map1.put(114, new int[]{3});
        map1.put(116, new int[]{2});

        int[] pos1 = new int[map1.size()];
        // A position no entry fills stays 0 and would become a NUL character, so the tables must
        // cover every index of the array.
        for (int key : map1.keySet()) {
            int[] vals = map1.get(key);
            if (vals != null) {
                for (int pos : vals) {
                    pos1[pos] = key;
                }
            }
        }

        StringBuilder val1 = new StringBuilder();
        for (int p : pos1) {
            val1.append((char) p);
        }

        String key1 = val1.toString();
        // A missing key gives null, which skips hashing and leaves v empty so the digest
        // comparison below fails.
        tmp = json.getString(key1);

        // 按位置还原期望的 MD5 值
        HashMap<Integer, int[]> map2 = new HashMap<>();
        // Thirteen codes fill 32 positions, the length of an MD5 digest written in hex (16 bytes,
        // two characters each), hence the fixed size of pos2.
        map2.put(48, new int[]{0, 9, 17});
        map2.put(102, new int[]{1, 5});
        map2.put(57, new int[]{2, 4, 14, 27});
        map2.put(99, new int[]{3, 18, 24, 28, 29});
        map2.put(56, new int[]{6, 7, 15, 23, 30});
        map2.put(54, new int[]{8, 22});
        map2.put(49, new int[]{10, 12});
        map2.put(101, new int[]{11, 16, 19});
        map2.put(97, new int[]{13, 31});
        map2.put(98, new int[]{20});
        map2.put(52, new int[]{21});
        map2.put(100, new int[]{25});
        map2.put(53, new int[]{26});

        int[] pos2 = new int[32];
        for (int key : map2.keySet()) {
            int[] vals = map2.get(key);
            if (vals != null) {
                for (int pos : vals) {
                    pos2[pos] = key;
                }
            }
        }

        StringBuilder val2 = new StringBuilder();
        for (int p : pos2) {
            val2.append((char) p);
        }

        String key2 = val2.toString();

        String v = "";
        if (!TextUtils.isEmpty(tmp)) {
            try {
                // getBytes uses the platform default charset, so a non-ASCII value is hashed in
                // that encoding.
                byte[] mds = MessageDigest.getInstance("MD5").digest(tmp.getBytes());

                for (byte m : mds) {
                    // Masking with 0xFF turns the signed byte into 0..255, and one-digit values
                    // get a leading zero so each byte adds exactly two characters, e.g. 0x0A gives
                    // "0a" rather than "a".
                    int val = m & 0xFF;
                    String s = Integer.toHexString(val);
                    s = (s.length() == 1) ? ("0" + s) : (s);
                    v += s;
                }
            } catch (NoSuchAlgorithmException e) {
                // Without an MD5 provider v stays empty and the comparison rejects the call.
                e.printStackTrace();
            }
        }

        // MD5 不匹配时不处理
        if (!key2.equals(v)) return null;

        // 按位置还原方法名的键名
        HashMap<Integer, int[]> map11 = new HashMap<>();
        // Four codes at one position each build the four-character key holding the method name.
        map11.put(121, new int[]{1});
        map11.put(101, new int[]{3});
        map11.put(112, new int[]{2});
        map11.put(116, new int[]{0});

        int[] pos11 = new int[map11.size()];
        for (int key : map11.keySet()) {
            int[] vals = map11.get(key);
            if (vals != null) {
                for (int pos : vals) {
                    pos11[pos] = key;
                }
            }
        }

        StringBuilder val11 = new StringBuilder();
        for (int p : pos11) {
            val11.append((char) p);
        }

        String key11 = val11.toString();
        // A missing method key leaves method null, so no branch below runs.
        method = json.getString(key11);

        // 按位置还原参数的键名
        HashMap<Integer, int[]> map22 = new HashMap<>();
        map22.put(97, new int[]{1, 3});
        map22.put(116, new int[]{2});
        map22.put(100, new int[]{0});

        // map22 has three codes but four positions, since one code fills both 1 and 3, so the
        // array needs size() + 1 slots.
        int[] pos22 = new int[map22.size() + 1];
        for (int key : map22.keySet()) {
            int[] vals = map22.get(key);
            if (vals != null) {
                for (int pos : vals) {
                    pos22[pos] = key;
                }
            }
        }

        StringBuilder val22 = new StringBuilder();
        for (int p : pos22) {
            val22.append((char) p);
        }

        String key22 = val22.toString();
        // getJSONObject gives null when the key is absent; branches that read args check it first,
        // except getDirectApps, which falls back to defaults.
        args = json.getJSONObject(key22);

        if ("initialize".equals(method)){ //初始化

            if(args != null){
                String appIdTmp = args.getString("appId");

                // Without args nothing here runs, leaving payPlugin and appId as they were.
                payPlugin = UnifyPayPlugin.getInstance(context);
                payPlugin.initialize(appIdTmp);
                appId = appIdTmp;
            }
        } else if("clean".equals(method)){ //清理

            if (payPlugin != null) {
                payPlugin.clean();
            }
            // clean is called only on an existing plugin, but the field is cleared either way, so
            // the next upPay or initialize fetches an instance again through getInstance.
            payPlugin = null;
        } else if("wxMiniPay".equals(method)){ //微信小程序唤醒

            if(args != null){
                // Stored before sending so the response seen by the lifecycle callbacks reaches
                // this caller; a later wxMiniPay replaces it.
                wxCallback = callback;

                // The appId in args wins; otherwise the one stored by initialize or upPay is used,
                // which is null if neither has run.
                IWXAPI api = WXAPIFactory.createWXAPI(context, args.containsKey("appId") ? args.getString("appId") : appId);

                WXLaunchMiniProgram.Req data = new WXLaunchMiniProgram.Req();
                data.userName = args.getString("userName"); // 填小程序原始id
                data.path = args.getString("path");///所要跳转的页面
                // getIntValue reads the type as an int; 0 is used when the key is absent.
                data.miniprogramType = args.containsKey("miniprogramType") ? args.getIntValue("miniprogramType") : 0;// 可选打开 开发版，体验版和正式版

                // Optional fields are set only when present, so the request keeps its own defaults
                // otherwise.
                if (args.containsKey("extData")) data.extData = args.getString("extData");//额外信息
                if (args.containsKey("transaction")) data.transaction = args.getString("transaction");
                if (args.containsKey("openId")) data.openId = args.getString("openId");

                api.sendReq(data);
            }
        } else if ("upPay".equals(method)) { //银联支付

            // Created on demand so upPay works without a prior initialize, though initialize is
            // then called only when args carry an appId.
            if(payPlugin == null) payPlugin = UnifyPayPlugin.getInstance(context);

            if(args != null){

                if (args.containsKey("appId")) {

                    String appIdValue = args.getString("appId");
                    payPlugin.initialize(appIdValue);
                    appId = appIdValue;
                }

                String payChannel = args.getString("payChannel");
                String payData = args.getString("payData");  //支付参数

                UnifyPayRequest payRequest = new UnifyPayRequest();

                // An empty or missing channel leaves payRequest.payChannel unset.
                if (!TextUtils.isEmpty(payChannel)) {
                    if ("04".equals(payChannel)) {
                        payRequest.payChannel = "03";  //渠道 04 按 03 发送
                    } else {
                        payRequest.payChannel = payChannel;
                    }

                }

                payRequest.payData = payData; // 支付参数

                // A new adapter per request replaces the plugin's listener, so only the latest
                // upPay caller gets results, whether from the plugin or through onCallback.
                payPlugin.setListener(new UnifyPayCallbackAdapter(this, callback));
                payPlugin.sendPayRequest(payRequest);
            }
        } else if ("ysfPay".equals(method)) { //云闪付支付｜银联支付

            // Set even when args is null; no payment starts then, and the callback waits for a
            // later onActivityResult.
            this.payCallback = callback;

            if(args != null){
                String spId = (args.containsKey("spId")) ? (args.getString("spId")) : (null);
                String sysProvider = (args.containsKey("sysProvider")) ? (args.getString("sysProvider")) : (null);
                // tn falls back to orderInfo, then to an empty string; serverMode defaults to
                // "00".
                String tn = (args.containsKey("tn")) ? (args.getString("tn")) : (args.containsKey("orderInfo") ? args.getString("orderInfo") : "");
                String serverMode = args.containsKey("serverMode") ? args.getString("serverMode") : "00";

                //银联移动支付控件
                if (args.containsKey("seType")) {
                    // A seType in args selects startSEPay and passes it on; otherwise the plain
                    // startPay is used.
                    UPPayAssistEx.startSEPay(context, spId, sysProvider, tn, serverMode, args.getString("seType"));
                } else {
                    UPPayAssistEx.startPay(context, spId, sysProvider, tn, serverMode);
                }
            }
        } else if ("getDirectApps".equals(method)) { //指定银联直连App调起

            // Runs even with null args, using serverMode "00" and a null merchantInfo; the
            // callback goes only to the adapter and is not stored on the manager.
            String serverMode = (args != null && args.containsKey("serverMode")) ? args.getString("serverMode") : "00";
            String merchantInfo = (args != null && args.containsKey("merchantInfo")) ? (args.getString("merchantInfo")) : (null);
            //参数依次为 context、服务模式、商家信息、接收返回指令的callback
            UPPayAssistEx.getDirectApps(context, serverMode, merchantInfo, new UnionCallbackAdapter(this, callback));
        }

        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A null intent is ignored and any pending payCallback stays set.
        if (data == null) return;

        //银联支付回调
        if (payCallback != null) {
            /*
             * 支付控件返回字符串:success、fail、cancel
             * 分别代表支付成功，支付失败，支付取消
             */
            String str = data.getStringExtra("pay_result");
            // A result without pay_result is not the pay control's, and leaves payCallback pending.
            if (str == null) return;

            // A pay_result other than the three known values keeps an empty description but is
            // still delivered.
            String desc = "";
            if (str.equalsIgnoreCase("success")) {
                desc = "云闪付支付成功";
            } else if (str.equalsIgnoreCase("fail")) {
                desc = "云闪付支付失败！";
            } else if (str.equalsIgnoreCase("cancel")) {
                desc = "用户取消了云闪付支付";
            }

            // The caller receives resultCode as the raw pay_result, the description as resultInfo,
            // and the result_data extra unchanged.
            JSONObject json = new JSONObject();
            json.put("resultCode", str);
            json.put("resultInfo", desc);
            json.put("result_data", data.getStringExtra("result_data"));

            payCallback.onEventCallback(json.toJSONString());
            // Cleared after delivery so a later activity result does not reach a finished request.
            payCallback = null;
        }
    }

    @Override
    public void onCallback(String resultCode, String resultInfo){ //统一支付回调
        // Forwards to the listener last set by upPay; nothing happens when no plugin or listener
        // exists.
        if(payPlugin != null && payPlugin.getListener() != null){
            payPlugin.getListener().onResult(resultCode, resultInfo);
        }
    }
}
