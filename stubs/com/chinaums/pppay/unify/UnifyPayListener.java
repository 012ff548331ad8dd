// Stand-in for the unify pay SDK's result listener (no registry serves the SDK).
package com.chinaums.pppay.unify;

public interface UnifyPayListener {
    void onResult(String resultCode, String resultInfo);
}
