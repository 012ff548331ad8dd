// Stand-in for the unify pay SDK's plugin (no registry serves the SDK). A billing stand-in: it reaches no payment
// client and never reports a payment as made. Its codes are those of the module's own result table.
package com.chinaums.pppay.unify;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class UnifyPayPlugin {

    /** Takes the WeChat responses that the app's entry activities receive. */
    public interface WXListener {
        void onResponse(Activity activity, BaseResp resp);
    }

    private static UnifyPayPlugin instance;

    private String appId;
    private UnifyPayListener listener;

    // A WeChat response proves no payment: a cancel is reported as such, anything else as a result still unknown.
    private final WXListener wxListener = (activity, resp) ->
            report(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "1000" : "2001", resp.errStr);

    public static synchronized UnifyPayPlugin getInstance(Context context) {
        if (instance == null) instance = new UnifyPayPlugin();
        return instance;
    }

    public void initialize(String appId) {
        this.appId = appId;
    }

    public void clean() {
        appId = null;
        listener = null;
    }

    public void setListener(UnifyPayListener listener) {
        this.listener = listener;
    }

    public UnifyPayListener getListener() {
        return listener;
    }

    public WXListener getWXListener() {
        return wxListener;
    }

    public void sendPayRequest(UnifyPayRequest request) {
        if (TextUtils.isEmpty(request.payData)) {
            report("1001", "payData is empty");
        } else {
            report("1003", "no payment client for channel " + request.payChannel + " is reachable from this stand-in");
        }
    }

    private void report(String resultCode, String resultInfo) {
        if (listener != null) listener.onResult(resultCode, resultInfo);
    }
}
