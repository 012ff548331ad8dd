/*
 * Adapts the UnionPay direct-app query callback to a QmfPayKitCallback, wrapping each outcome as
 * JSON whose type names the method and whose data holds the payload. The manager's getDirectApps
 * creates one per request.
 */
package cn.alralio.qmfpaykit.internal;

import android.os.Bundle;

import cn.alralio.qmfpaykit.QmfPayKitCallback;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.unionpay.IUnionCallback;

import java.util.ArrayList;

public class UnionCallbackAdapter implements IUnionCallback {

    public final QmfPayKitCallback callback;

    public UnionCallbackAdapter(DefaultQmfPayKitManager delegate, QmfPayKitCallback callback) {
        this.callback = callback;
    }

    //出错时回调
    @Override
    public void onError(String code, String msg) {
        if(this.callback != null){
            JSONObject json = new JSONObject();
            // For errors, data is an object holding code and msg.
            json.put("type", "onError");
            JSONObject js = new JSONObject();
            js.put("code", code);
            js.put("msg", msg);
            json.put("data", js);
            callback.onEventCallback(json.toJSONString());
        }
    }

    //接收到指令后返回成功
    @Override
    public void onResult(Bundle data) {
        if(this.callback != null){
            JSONObject json = new JSONObject();
            // For results, data is an array of the direct app strings.
            json.put("type", "onResult");
            JSONArray js = new JSONArray();
            // A missing directApps list still sends an empty data array rather than null.
            ArrayList<String> directApps = data.getStringArrayList("directApps");
            //返回的银联直连App列表信息，格式为 ArrayList<String>
            if(directApps != null) {
                js.addAll(directApps);
            }
            json.put("data", js);
            callback.onEventCallback(json.toJSONString());
        }
    }
}
