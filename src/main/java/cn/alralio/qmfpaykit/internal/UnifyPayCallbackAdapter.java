/*
 * Adapts the unified pay plugin's result listener to a QmfPayKitCallback, packing resultCode and
 * resultInfo into a JSON object string. The manager installs one per upPay request, and its
 * onCallback routes results here as well.
 */
package cn.alralio.qmfpaykit.internal;

import cn.alralio.qmfpaykit.QmfPayKitCallback;

import com.alibaba.fastjson.JSONObject;
import com.chinaums.pppay.unify.UnifyPayListener;

public class UnifyPayCallbackAdapter implements UnifyPayListener {

    public final QmfPayKitCallback callback;

    public UnifyPayCallbackAdapter(DefaultQmfPayKitManager delegate, QmfPayKitCallback callback) {
        this.callback = callback;
    }

    /**
     * 支付结果回调，转为 JSON 交给 callback
     *
     * @param resultCode 	交易结果代码
     * @param resultInfo	交易结果说明
     */
    @Override
    public void onResult(String resultCode, String resultInfo) {
        // With a null callback the result is dropped.
        if(this.callback != null){
            JSONObject json = new JSONObject();
            json.put("resultCode", resultCode);
            json.put("resultInfo", resultInfo);

            callback.onEventCallback(json.toJSONString());
        }
    }
}
