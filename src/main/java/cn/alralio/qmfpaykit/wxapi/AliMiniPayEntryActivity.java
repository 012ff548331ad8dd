/*
 * Takes the payment result from the URI this activity was opened with and passes its errCode to
 * QmfPayKitManager's singleton, with a message looked up from a code table or, failing that, the
 * URI's errStr. The activity then closes itself, so the table must be filled in onCreate before
 * the URI is read.
 */
package cn.alralio.qmfpaykit.wxapi;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import cn.alralio.qmfpaykit.QmfPayKitManager;

import java.util.HashMap;

/**
 * Receives the payment result callback and forwards it to QmfPayKitManager.
 */
public class AliMiniPayEntryActivity extends AppCompatActivity {
    public HashMap<String, String> payResultCode = new HashMap<>();

    /**
     * Trims the code before the lookup, so " 1000 " finds the "1000" entry; a null or unknown code
     * such as "5555" finds nothing and returns defaultMsg.
     */
    private String getResultMsg(String code, String defaultMsg) {
        if (!TextUtils.isEmpty(code)) {
            code = code.trim();
        }
        String msg = payResultCode.get(code);
        if (!TextUtils.isEmpty(msg)) {
            return msg;
        }
        return defaultMsg;
    }

    private void handleData() {
        if (null != getIntent()) {
            try {
                Uri uri = getIntent().getData();
                // A missing data URI makes this line throw; the catch below swallows it, so no
                // callback is sent.
                String errCode = uri.getQueryParameter("errCode");
                String errStr = uri.getQueryParameter("errStr");
                QmfPayKitManager.getInstance().onCallback(errCode, getResultMsg(errCode, errStr));
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
        // Runs on every path, so the activity always closes, whether or not a callback was sent.
        finish();
    }

    private void initPayResultCode() {
        payResultCode.put("0000", "支付请求发送成功。商户订单是否成功支付应该以商户后台收到支付结果。");
        payResultCode.put("1000", "用户取消支付");
        payResultCode.put("1001", "参数错误");
        payResultCode.put("1002", "网络连接错误");
        payResultCode.put("1003", "支付客户端未安装");
        payResultCode.put("2001", "订单处理中，支付结果未知(有可能已经支付成功)，请通过后台接口查询订单状态");
        payResultCode.put("2002", "订单号重复");
        payResultCode.put("2003", "订单支付失败");
        payResultCode.put("9999", "其他支付错误");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before handleData; otherwise every lookup misses and the raw errStr is
        // forwarded.
        initPayResultCode();
        handleData();
    }
}
