package uts.sdk.modules.AlralioQmfPay

import android.app.Application

import cn.alralio.qmfpaykit.QmfPayKitManager

import io.dcloud.uts.UTSAndroidHookProxy

/**
 * Gets the Application's onCreate from the host (registered in META-INF/services), so that the WeChat
 * responses are routed.
 */
class AppHookProxy : UTSAndroidHookProxy {
	/**
	 * The host calls this with the Application, and the pay kit manager is handed it here.
	 */
	override fun onCreate(application: Application) {
		QmfPayKitManager.getInstance().onCreate(application)
	}
}
