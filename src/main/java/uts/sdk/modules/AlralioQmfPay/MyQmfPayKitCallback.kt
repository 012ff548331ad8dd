/*
 * Adapts a Kotlin function to the pay-kit callback interface by parsing each event's JSON string
 * into an object and passing it on.
 */
package uts.sdk.modules.AlralioQmfPay

import cn.alralio.qmfpaykit.QmfPayKitCallback

import io.dcloud.uts.JSON
import io.dcloud.uts.UTSJSONObject

//实现QmfPayKitCallback回调
open class MyQmfPayKitCallback (callback: (data:UTSJSONObject) -> Unit): QmfPayKitCallback {
	private var _callback: (data:UTSJSONObject) -> Unit = callback
	
	//实现onEventCallback回调
	override fun onEventCallback(json: String) {
		//解析返回结果
		val resultObj: UTSJSONObject = JSON.parseObject(json)!!
		//将结果回调出去
		_callback(resultObj)
	}
	
}
