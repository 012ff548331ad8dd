// Stand-in for the uni-app host's UniSDKInstance: the page a component lives on, with its Android context, and
// the receiver of the events that its components emit.
package io.dcloud.feature.uniapp

import android.content.Context

open class UniSDKInstance(val context: Context, private val eventReceiver: (event: String, detail: List<Any?>) -> Unit) {

	fun fireEvent(event: String, detail: List<Any?>) {
		eventReceiver(event, detail)
	}
}
