// Stand-in for the UTS runtime's UTSCallback (uni-app host): a JavaScript function handed to a plugin.
package io.dcloud.uts

abstract class UTSCallback {

	/** Where a plugin keeps the Kotlin function it wraps around this callback. */
	var fnJS: Any? = null

	/** Hands the values to the host's JavaScript function. */
	abstract fun invoke(vararg args: Any?)
}
