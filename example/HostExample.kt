// The uni-app host's part, and no more, as the example of the README: starts an activity as the uni activity, runs
// the plugins' hooks, then runs a call script of one call a line against the map component and the pay module.
package example

import android.app.Activity
import android.os.Looper

import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.ui.component.WXComponentProp

import io.dcloud.feature.uniapp.UniSDKInstance
import io.dcloud.feature.uniapp.ui.action.AbsComponentData
import io.dcloud.feature.uniapp.ui.component.AbsVContainer
import io.dcloud.uts.JSON
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

import uts.sdk.modules.powAmapall.PowAmapallComponent

import java.io.File
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HostExample {

	private lateinit var activity: Activity
	private var component: PowAmapallComponent? = null
	/**
	 * Count of console log entries already printed, so each settle() prints only the new ones.
	 */
	private var logsShown = 0

	private val callback = object : UTSCallback() {
		override fun invoke(vararg args: Any?) {
			println("  callback: " + args.joinToString(" ") { show(it) })
		}
	}

	private fun show(value: Any?): String = if (value is UTSJSONObject) JSON.stringify(value) else value.toString()

	/** Each line is name(arguments as JSON); a JSON value given for a String parameter is passed as its text. */
	@Test
	fun run() {
		activity = Robolectric.buildActivity(Activity::class.java).setup().get()
		UTSAndroid.startHost(activity)
		val script = File(System.getProperty("script") ?: "example/map.calls")
		// Blank lines and lines starting with # are skipped; each line is trimmed first.
		for (line in script.readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }) {
			println("> $line")
			// The text between the first "(" and the last ")" is wrapped in brackets, so
			// moveTo({"lat":30}) parses as a one-element list; a line without brackets gives []
			// and no arguments.
			val args = JSON.parseArray("[" + line.substringAfter("(", "").substringBeforeLast(")", "") + "]")
			if (args == null) println("  the arguments are no JSON") else call(line.substringBefore("("), args)
			settle()
		}
		component?.let {
			println("> unload")
			it.NVBeforeUnload()
			settle()
			it.NVUnloaded()
			settle()
		}
	}

	private fun call(name: String, args: List<Any?>) {
		// A component method matches by its JSMethod name or by its WXComponentProp name, and is
		// preferred over a pay function of the same name.
		val componentMethod = PowAmapallComponent::class.java.methods.find {
			(it.name == name && it.isAnnotationPresent(JSMethod::class.java)) || it.getAnnotation(WXComponentProp::class.java)?.name == name
		}
		val payFunction = Class.forName("uts.sdk.modules.AlralioQmfPay.IndexKtKt").methods.find { it.name == name }
		val method: Method = componentMethod ?: payFunction ?: return println("  no such call")
		// A JSON object given for a String parameter is passed as its text, e.g. {"id":"l1"}
		// becomes the string {"id":"l1"}.
		val values = args.mapIndexed { i, value -> if (method.parameterTypes[i] == String::class.java && value !is String) JSON.stringify(value) else value }.toMutableList()
		// When exactly one argument is lacking and the last parameter is a UTSCallback, the
		// printing callback fills it.
		if (method.parameterCount == values.size + 1 && method.parameterTypes.last() == UTSCallback::class.java) values.add(callback)
		try {
			// Component methods need the loaded instance; pay functions are static, so the
			// receiver is null.
			val result = method.invoke(if (componentMethod != null) load() else null, *values.toTypedArray())
			if (method.returnType != Void.TYPE) println("  returned: " + show(result))
		} catch (e: InvocationTargetException) {
			// An exception thrown by the called method is printed, and the script goes on.
			println("  threw: " + e.cause)
		}
	}

	/**
	 * The component is loaded once, on the first component call, in the host's lifecycle order.
	 */
	private fun load(): PowAmapallComponent = component ?: PowAmapallComponent(
		UniSDKInstance(activity) { event, detail -> println("  event $event: " + detail.joinToString(" ")) },
		AbsVContainer<Any>(), AbsComponentData<Any>()).also {
		println("  (load the map component)")
		it.`$init`()
		it.created()
		it.NVBeforeLoad()
		it.`$el` = it.NVLoad()
		it.NVLoaded()
		it.NVLayouted()
		component = it
	}

	/** Waits for the "io" work, runs what it posted to the main thread, and prints the plugins' console lines. */
	private fun settle() {
		// Three rounds let io work post to the main thread, which may queue more io work.
		repeat(3) {
			val done = CountDownLatch(1)
			UTSAndroid.getDispatcher("io").async({ done.countDown() }, null)
			// The await result is not checked, so a stalled dispatcher only delays the script by
			// 10 seconds.
			done.await(10, TimeUnit.SECONDS)
			shadowOf(Looper.getMainLooper()).idle()
		}
		val logs = ShadowLog.getLogsForTag("console")
		logs.drop(logsShown).forEach { println("  log: " + it.msg) }
		logsShown = logs.size
	}
}
