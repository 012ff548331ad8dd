// Stand-in for the UTS runtime's UTSAndroid (uni-app host). The members below the plugins' ones are the
// host's side: it starts the plugins on its activity and passes activity results on.
package io.dcloud.uts

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.util.ServiceLoader
import java.util.concurrent.Executors

object UTSAndroid {

	private var uniActivity: Activity? = null
	private val activityResultCallbacks = ArrayList<(Int, Int, Intent?) -> Unit>()
	private val io = UTSTaskDispatcher()

	fun getUniActivity(): Activity? = uniActivity

	fun getAppContext(): Context? = uniActivity?.applicationContext

	fun onAppActivityResult(callback: (requestCode: Int, resultCode: Int, data: Intent?) -> Unit) {
		activityResultCallbacks.add(callback)
	}

	/** The plugins ask only for "io", a background thread. */
	fun getDispatcher(threadName: String): UTSTaskDispatcher = io

	/** The host at start: its activity becomes the uni activity, and each plugin's hook gets the Application's onCreate. */
	fun startHost(activity: Activity) {
		uniActivity = activity
		ServiceLoader.load(UTSAndroidHookProxy::class.java).forEach { it.onCreate(activity.application) }
	}

	/** The host passes on a result that its activity received. */
	fun dispatchActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		activityResultCallbacks.toList().forEach { it(requestCode, resultCode, data) }
	}
}

class UTSTaskDispatcher {

	private val thread = Executors.newSingleThreadExecutor { Thread(it, "io").apply { isDaemon = true } }

	fun async(task: (Any?) -> Unit, param: Any?) {
		thread.execute { task(param) }
	}
}
