// Stand-in for the unify pay SDK's request (no registry serves the SDK).
package com.chinaums.pppay.unify;

public class UnifyPayRequest {
    public String payChannel;
    public String payData;
}
