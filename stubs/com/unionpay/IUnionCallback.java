// Stand-in for the UnionPay control's callback (no registry serves the SDK).
package com.unionpay;

import android.os.Bundle;

public interface IUnionCallback {
    void onError(String code, String msg);

    void onResult(Bundle data);
}
