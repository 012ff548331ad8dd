/*
 * Robolectric tests of the pay module's JS-facing functions and of the pay kit manager that passes
 * SDK results back to them. Each test restarts the host with a fresh manager singleton. Every
 * result is collected into one received list, whether it comes through a JS callback or through a
 * module callback, so the tests can check exactly what reached the page and how often. Several
 * tests wire a UnifyPayPlugin to the manager by hand, standing in for what a request that passed
 * the key check would leave behind.
 */
package uts.sdk.modules.AlralioQmfPay

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Bundle

import cn.alralio.qmfpaykit.QmfPayKitManager
import cn.alralio.qmfpaykit.internal.DefaultQmfPayKitManager
import cn.alralio.qmfpaykit.internal.UnifyPayCallbackAdapter
import cn.alralio.qmfpaykit.internal.UnionCallbackAdapter
import cn.alralio.qmfpaykit.wxapi.AliMiniPayEntryActivity

import com.chinaums.pppay.unify.UnifyPayPlugin
import com.elroRo.xiangmantongFact.wxapi.WXEntryActivity
import com.elroRo.xiangmantongFact.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PayModuleTest {

	private lateinit var activity: Activity
	private lateinit var manager: DefaultQmfPayKitManager
	private val received = ArrayList<UTSJSONObject>()
	private val jsCallback = object : UTSCallback() {
		override fun invoke(vararg args: Any?) {
			// Only the first argument is kept, and it must be a UTSJSONObject or the cast fails
			// the test.
			received.add(args[0] as UTSJSONObject)
		}
	}
	/**
	 * Stands in for the module's own callback and feeds the same received list as jsCallback.
	 */
	private val moduleCallback = MyQmfPayKitCallback { received.add(it) }

	@Before
	fun startHost() {
		// Clearing the singleton before startHost means getInstance below returns a manager that
		// no earlier test has changed.
		QmfPayKitManager.instance = null
		activity = Robolectric.buildActivity(Activity::class.java).create().get()
		UTSAndroid.startHost(activity)
		manager = QmfPayKitManager.getInstance() as DefaultQmfPayKitManager
	}

	/** The plugin as it stands once a request got past the key check: a unify plugin whose listener reports to the module. */
	private fun pluginWithListener(): UnifyPayPlugin {
		val plugin = UnifyPayPlugin.getInstance(activity)
		plugin.setListener(UnifyPayCallbackAdapter(manager, moduleCallback))
		manager.payPlugin = plugin
		return plugin
	}

	/**
	 * pay_result selects the outcome; result_data is expected back unchanged in the ysf test.
	 */
	private fun payResult(payResult: String?): Intent = Intent().putExtra("pay_result", payResult).putExtra("result_data", "{\"orderId\":\"7\"}")

	@Test
	fun checkAppInstalledByJsKnowsOnlyInstalledPackages() {
		assertTrue(checkAppInstalledByJs(activity.packageName))
		assertFalse(checkAppInstalledByJs("com.example.absent"))
	}

	@Test
	fun checkWalletInstalledByJsIsTrueOnceTheWalletIsInstalled() {
		assertFalse(checkWalletInstalledByJs("00", "merchant"))
		shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.unionpay" })
		assertTrue(checkWalletInstalledByJs("00", "merchant"))
	}

	@Test
	fun everyRequestWithoutTheKeyIsRefusedAndRunsNothing() {
		val plugin = UnifyPayPlugin()
		manager.payPlugin = plugin
		initializeByJs(_uO("appId" to "wx123"))
		upPayByJs("04", "{\"orderId\":\"1\"}", jsCallback)
		wxMiniPayByJs(_uO("userName" to "gh_1", "path" to "pages/pay"), jsCallback)
		ysfPayByJs("{\"tn\":\"1\"}", jsCallback)
		startPayByJs(_uO("tn" to "1"), jsCallback)
		getDirectAppsByJs(_uO("serverMode" to "00"), jsCallback)
		cleanByJs()

		// Each call above is refused before it touches the manager: the hand-set plugin stays in
		// place, it gets no listener, no appId or callback is stored, and nothing is reported.
		assertSame(plugin, manager.payPlugin)
		assertNull(plugin.listener)
		assertNull(manager.appId)
		assertNull(manager.wxCallback)
		assertNull(manager.payCallback)
		assertTrue(received.isEmpty())
	}

	@Test
	fun upPayResultsReachTheCallbackOfTheCurrentPlugin() {
		pluginWithListener()
		// A code and info passed to onCallback reach the page as one object with resultCode and
		// resultInfo.
		manager.onCallback("0000", "sent")
		assertEquals(listOf("0000", "sent"), listOf(received.single().getString("resultCode"), received.single().getString("resultInfo")))
	}

	@Test
	fun ysfPayResultPassedOnByTheHostReachesTheCallbackOnce() {
		ysfPayByJs("{\"tn\":\"1\"}", jsCallback)
		// Set by hand, since a request without the key stores no callback, as the test above
		// shows.
		manager.payCallback = moduleCallback
		// The same request code 10 is dispatched twice through the host; only the first result
		// arrives, because payCallback is cleared after a delivery.
		UTSAndroid.dispatchActivityResult(10, Activity.RESULT_OK, payResult("success"))
		UTSAndroid.dispatchActivityResult(10, Activity.RESULT_OK, payResult("fail"))

		val result = received.single()
		assertEquals("success", result.getString("resultCode"))
		assertEquals("云闪付支付成功", result.getString("resultInfo"))
		assertEquals("{\"orderId\":\"7\"}", result.getString("result_data"))
		assertNull(manager.payCallback)
	}

	@Test
	fun eachPayResultGetsItsDescriptionAndOtherResultsAreIgnored() {
		val descriptions = linkedMapOf("SUCCESS" to "云闪付支付成功", "fail" to "云闪付支付失败！", "cancel" to "用户取消了云闪付支付", "pending" to "")
		for ((payResult, description) in descriptions) {
			// Re-armed on each pass because a delivery clears it; the four entries give the four
			// callbacks counted below.
			manager.payCallback = moduleCallback
			manager.onActivityResult(10, Activity.RESULT_OK, payResult(payResult))
			assertEquals(description, received.last().getString("resultInfo"))
		}
		manager.payCallback = moduleCallback
		// A null intent, an intent without pay_result and a different request code are all
		// ignored: the count stays at four and payCallback is kept for a later result.
		manager.onActivityResult(10, Activity.RESULT_OK, null)
		manager.onActivityResult(10, Activity.RESULT_OK, Intent())
		manager.onActivityResult(1, Activity.RESULT_OK, Intent().putExtra("photo", "a.jpg"))
		assertEquals(4, received.size)
		assertSame(moduleCallback, manager.payCallback)
	}

	@Test
	fun directAppsAreSentAsAnArrayAndErrorsAsCodeAndMessage() {
		// onResult turns the directApps list into a data array, which is empty when the bundle has
		// none; onError wraps code and msg in a data object; type tells the three apart.
		val adapter = UnionCallbackAdapter(manager, moduleCallback)
		adapter.onResult(Bundle().apply { putStringArrayList("directApps", arrayListOf("com.bank.a", "com.bank.b")) })
		adapter.onResult(Bundle())
		adapter.onError("01", "bad merchant")

		assertEquals(listOf("onResult", "onResult", "onError"), received.map { it.getString("type") })
		assertEquals(listOf("com.bank.a", "com.bank.b"), received[0].getArray("data"))
		assertEquals(listOf<Any?>(), received[1].getArray("data"))
		assertEquals(listOf("01", "bad merchant"), received[2].getJSON("data")!!.let { listOf(it.getString("code"), it.getString("msg")) })
	}

	/**
	 * Builds an intent in the form a WeChat SDK response arrives: the response serialized into
	 * extras, plus the token key and the given command type.
	 */
	private fun wxIntent(commandType: Int, extMsg: String): Intent {
		val extras = Bundle()
		WXLaunchMiniProgram.Resp().apply { this.extMsg = extMsg }.toBundle(extras)
		return Intent().putExtras(extras).putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_wxapi_command_type", commandType)
	}

	@Test
	fun eachWeChatResponseReachesTheWaitingCallbackOrElseThePluginsWeChatListenerOnce() {
		val toPlugin = ArrayList<BaseResp>()
		manager.payPlugin = object : UnifyPayPlugin() {
			// Captures every response the plugin's WeChat listener would get.
			override fun getWXListener() = UnifyPayPlugin.WXListener { _, resp -> toPlugin.add(resp) }
		}
		// One waiting wxCallback takes the first response and is then cleared. The second
		// response, and the pay activity's response (which also goes through pause and resume), go
		// to the plugin's listener, each once.
		manager.wxCallback = moduleCallback
		Robolectric.buildActivity(WXEntryActivity::class.java, wxIntent(19, "first")).setup()
		Robolectric.buildActivity(WXEntryActivity::class.java, wxIntent(19, "second")).setup()
		Robolectric.buildActivity(WXPayEntryActivity::class.java, wxIntent(5, "paid")).setup().pause().resume()

		assertEquals("first", received.single().getString("extMsg"))
		assertNull(manager.wxCallback)
		assertEquals(listOf("second", "paid"), toPlugin.map { (it as WXLaunchMiniProgram.Resp).extMsg })
	}

	@Test
	fun aliMiniPayResultIsPassedOnWithTheMessageOfItsCode() {
		pluginWithListener()
		// errCode 1000 has a message of its own; 7777 has none, so the test expects errStr back as
		// resultInfo.
		for (query in listOf("errCode=1000&errStr=cancelled", "errCode=7777&errStr=unknown")) {
			val intent = Intent(Intent.ACTION_VIEW, Uri.parse("alralio://pay?$query"))
			// The entry activity finishes on create in each case.
			assertTrue(Robolectric.buildActivity(AliMiniPayEntryActivity::class.java, intent).create().get().isFinishing)
		}
		assertEquals(listOf("1000", "7777"), received.map { it.getString("resultCode") })
		assertEquals(listOf("用户取消支付", "unknown"), received.map { it.getString("resultInfo") })
	}

	@Test
	fun aliMiniPayWithoutADataUriOnlyFinishes() {
		// Without a data URI nothing is reported and the plugin is left in place.
		pluginWithListener()
		val activity = Robolectric.buildActivity(AliMiniPayEntryActivity::class.java, Intent()).create().get()
		assertTrue(activity.isFinishing)
		assertTrue(received.isEmpty())
		assertNotNull(manager.payPlugin)
	}
}
