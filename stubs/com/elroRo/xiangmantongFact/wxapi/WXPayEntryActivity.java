// Stand-in for the app's own WXPayEntryActivity, which the host's packaging makes for the app; it needs no code, as
// DefaultQmfPayKitManager picks it out by name.
package com.elroRo.xiangmantongFact.wxapi;

import android.app.Activity;

public class WXPayEntryActivity extends Activity {
}
