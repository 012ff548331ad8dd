// Stand-in for the UTS runtime's UTSAndroidHookProxy (uni-app host): a plugin implements it, registers the class
// in META-INF/services, and the host calls onCreate with the Application at start.
package io.dcloud.uts

import android.app.Application

interface UTSAndroidHookProxy {
	fun onCreate(application: Application)
}
