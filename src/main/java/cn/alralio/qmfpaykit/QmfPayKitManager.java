package cn.alralio.qmfpaykit;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.alralio.qmfpaykit.internal.DefaultQmfPayKitManager;

/**
 * <p>
 * 支付插件核心类
 * </p>
 */
public abstract class QmfPayKitManager {

    public static volatile QmfPayKitManager instance;

    /**
     * Lazily creates the shared DefaultQmfPayKitManager with double-checked locking; later calls
     * return the same object.
     */
    public static QmfPayKitManager getInstance() {
        if (instance == null) {
            synchronized (QmfPayKitManager.class) {
                if (instance == null) {
                    instance = new DefaultQmfPayKitManager();
                }
            }
        }

        return instance;
    }

    /**
     * 在 Application 的 onCreate 方法中调用
     *
     * @param app
     */
    public abstract void onCreate(Application app);


    /**
     * 处理方法调用
     *
     * @param context
     * @param jsonStr 调用json字符串
     * @param callback
     * @return 当前总是返回 null
     */
    public abstract String invokeMethod(Context context, String jsonStr, QmfPayKitCallback callback);

    /**
     * 逻辑在这里处理
     * 表示在 Activity 的 onActivityResult 方法中被调用
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回的数据
     */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 支付结果回调接口方法
     *
     * @param resultCode 交易结果代码
     * @param resultInfo 交易结果说明
     */
    public abstract void onCallback(String resultCode, String resultInfo);

}
