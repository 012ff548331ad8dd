package cn.alralio.qmfpaykit;

/**
 * Single-method listener; every result reaches the caller as one JSON string passed to
 * onEventCallback.
 */
public interface QmfPayKitCallback {

    /**
     * 事件回调
     *
     * @param data JSON 字符串
     */
    void onEventCallback(String data);
}
