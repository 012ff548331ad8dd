// Stand-in for the UnionPay payment control (no registry serves the SDK). A billing stand-in: it starts no payment,
// so a payment result only ever comes from the host's activity results.
package com.unionpay;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class UPPayAssistEx {

    /** The UnionPay wallet app. */
    static final String WALLET_PACKAGE = "com.unionpay";

    private UPPayAssistEx() {
    }

    public static boolean checkWalletInstalled(Context context, String mode, String merchantInfo) {
        try {
            context.getPackageManager().getPackageInfo(WALLET_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
    }

    public static void startSEPay(Context context, String spId, String sysProvider, String orderInfo, String mode, String seType) {
    }

    /** Knows no direct apps: answers a result that lists none. */
    public static void getDirectApps(Context context, String mode, String merchantInfo, IUnionCallback callback) {
        callback.onResult(new Bundle());
    }
}
