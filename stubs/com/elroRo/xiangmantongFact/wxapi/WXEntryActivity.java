// Stand-in for the app's own WXEntryActivity, which the host's packaging makes for the app; it needs no code, as
// DefaultQmfPayKitManager picks it out by name.
package com.elroRo.xiangmantongFact.wxapi;

import android.app.Activity;

public class WXEntryActivity extends Activity {
}
