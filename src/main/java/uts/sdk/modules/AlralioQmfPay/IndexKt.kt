/*
 * Exposes pay-kit and UnionPay wallet operations to the script layer. Each ByJs function forwards
 * to its plain counterpart, and most of those funnel into invokeMethod. invokeMethod packs a
 * method type, its data and the getExtra string into one JSON request for QmfPayKitManager. Script
 * callbacks are wrapped once into Kotlin functions and then into MyQmfPayKitCallback, which parses
 * the replies. Activity results are forwarded to the same manager by a top-level registration.
 */
package uts.sdk.modules.AlralioQmfPay

import android.app.Activity
import android.content.pm.PackageManager

import cn.alralio.qmfpaykit.QmfPayKitManager

import com.unionpay.UPPayAssistEx

import io.dcloud.uts.JSON
import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO
import io.dcloud.uts.compareTo
import io.dcloud.uts.fromCharCode
import io.dcloud.uts.inc

/**
 * 是否已安装app
 *
 * @param pname 包名
 */
fun checkAppInstalled(pname: String): Boolean {
	// The !! throws if no uni activity is available, instead of returning false.
	val uniActivity: Activity = UTSAndroid.getUniActivity()!!;
	val packageManager = uniActivity.getPackageManager();
	try {
		// getPackageInfo throws NameNotFoundException for an absent package, so reaching the final
		// return means it is installed; flags 0 requests no extra details.
		packageManager.getPackageInfo(pname, 0);
	} catch (e: PackageManager.NameNotFoundException) { //本手机没安装
		e.printStackTrace();
		return false;
	}
	return true;
}
fun checkAppInstalledByJs(pname: String): Boolean {
	return checkAppInstalled(pname)
}

/**** -------------------------------------------- 银联云闪付 -----------------------------------------------****/


/**
 * 检测对应的支付控件是否可用
 *
 * @param mode 支付方式的类型
 * @param merchantInfo 商户信息
 */
fun checkWalletInstalled(mode: String, merchantInfo: String): Boolean {
	// Goes straight to the UnionPay assistant with the current activity, bypassing the pay-kit
	// manager and the extra string.
	return UPPayAssistEx.checkWalletInstalled(UTSAndroid.getUniActivity(), mode, merchantInfo);
}
fun checkWalletInstalledByJs(mode: String, merchantInfo: String): Boolean {
	return checkWalletInstalled(mode, merchantInfo)
}
/**
 * @param params 初始化参数
 */
fun initialize(params: UTSJSONObject) {
	invokeMethod("initialize", params, null)
};
fun initializeByJs(params: UTSJSONObject) {
	initialize(params)
};

/**
 * 释放资源
 */
fun clean() {
	invokeMethod("clean", null, null)
}
fun cleanByJs() {
	clean()
};

/**
 * 微信小程序支付
 *
 * @param params 支付参数
 */
fun wxMiniPay(params: UTSJSONObject, callback: ((UTSJSONObject) -> Unit)?) {
	invokeMethod("wxMiniPay", params, callback)
};
fun wxMiniPayByJs(params: UTSJSONObject, callback: UTSCallback?) {
	// 复用同一个 UTSCallback 上缓存的函数对象
	wxMiniPay(params, if (callback == null) null else {
		// The wrapper is built only on the first call for a given UTSCallback; later calls reuse
		// the cached function, cast back to the Kotlin function type.
		if (callback.fnJS == null) {
			callback.fnJS = fun(obj: UTSJSONObject) {
				callback.invoke(obj);
			}
		}
		callback.fnJS as (UTSJSONObject) -> Unit
	});
}

/**
 * 银联支付
 *
 * @param payChannel 支付渠道
 * @param payData 下单接口的返回信息
 */
fun upPay(payChannel: String, payData: String, callback: ((UTSJSONObject) -> Unit)?) {
	// The two strings become the request data under the keys payChannel and payData.
	invokeMethod("upPay", _uO("payChannel" to payChannel,"payData" to payData), callback)
};
fun upPayByJs(payChannel: String, payData: String, callback: UTSCallback?) {
	upPay(payChannel, payData, if (callback == null) null else {
		if (callback.fnJS == null) {
			callback.fnJS = fun(obj: UTSJSONObject) {
				callback.invoke(obj);
			}
		}
		callback.fnJS as (UTSJSONObject) -> Unit
	});
};


/**
 * 原云闪付sdk的支付
 *
 * @param payData 下单后获取的返回报文（JSON字符串）
 */
fun ysfPay(payData: String, callback: ((UTSJSONObject) -> Unit)?) {
	// The string is parsed here, and the nullable result of parseObject is passed through as data.
	invokeMethod("ysfPay", JSON.parseObject(payData), callback)
};
fun ysfPayByJs(payData: String, callback: UTSCallback?) {
	ysfPay(payData, if (callback == null) null else {
		if (callback.fnJS == null) {
			callback.fnJS = fun(obj: UTSJSONObject) {
				callback.invoke(obj);
			}
		}
		callback.fnJS as (UTSJSONObject) -> Unit
	});
};


/**
 * 原云闪付官方sdk支付
 *
 * @param params 下单后获取的返回报文
 */
fun startPay(params: UTSJSONObject, callback: ((UTSJSONObject) -> Unit)?) {
	// Sends the same ysfPay request type as ysfPay, but takes an object the caller has already
	// parsed.
	invokeMethod("ysfPay", params, callback)
};
fun startPayByJs(params: UTSJSONObject, callback: UTSCallback?) {
	startPay(params, if (callback == null) null else {
		if (callback.fnJS == null) {
			callback.fnJS = fun(obj: UTSJSONObject) {
				callback.invoke(obj);
			}
		}
		callback.fnJS as (UTSJSONObject) -> Unit
	});
}


/**
 * 获取安装应用列表
 *
 */
fun getDirectApps(params: UTSJSONObject, callback: ((UTSJSONObject) -> Unit)?) {
	invokeMethod("getDirectApps", params, callback)
};
fun getDirectAppsByJs(params: UTSJSONObject, callback: UTSCallback?) {
	getDirectApps(params, if (callback == null) null else {
		if (callback.fnJS == null) {
			callback.fnJS = fun(obj: UTSJSONObject) {
				callback.invoke(obj);
			}
		}
		callback.fnJS as (UTSJSONObject) -> Unit
	});
};

/**
 * 调用原生方法
 *
 * @param type 方法名，如 initialize、clean、wxMiniPay、upPay、ysfPay、getDirectApps
 * @param data 参数
 * @param callback 回调
 */
fun invokeMethod(type: String, data: UTSJSONObject?, callback: ((UTSJSONObject) -> Unit)?) {
	// getExtra runs on every call, and its result travels in the extra field beside type and data;
	// the whole object is stringified before it reaches the SDK.
	var requestObject : UTSJSONObject = _uO("type" to type, "data" to data,"extra" to getExtra() as String)
	//首先判断是否传递了回调
	if (callback != null) {
		//包装回调
		var qmfPayKitCallback = MyQmfPayKitCallback(callback)
		//进行方法调用
		QmfPayKitManager.getInstance()
				.invokeMethod(UTSAndroid.getUniActivity(),
				 JSON.stringify(requestObject),
						qmfPayKitCallback
				)
	} else {
		//无回调时传空
		QmfPayKitManager.getInstance()
				.invokeMethod(UTSAndroid.getUniActivity(),
				 JSON.stringify(requestObject),
						null)
	}
}

// 添加 Activity 结果监听，转发给 QmfPayKitManager
val activityResultForwarding = run {
	// As a top-level property, this registration runs when the file's class is first initialized,
	// for example on the first call into any function here. Request code, result code and intent
	// pass through unchanged.
	UTSAndroid.onAppActivityResult(fun(requestCode, resultCode, data) {
		QmfPayKitManager.getInstance().onActivityResult(requestCode, resultCode, data)
	})
}


//获取配置信息：32 位字符串，按字符编码把字符写入对应位置，其余位置为 '0'
fun getExtra(): String{
	val group: Map<Number,UTSArray<Number>> = Map()
	// 配置密钥占位：在此按“字符编码 -> 位置列表”填入 group
	var array: UTSArray<Number> = UTSArray()
	var index:Number = 0
	// Fills all 32 slots with code 48 so that every position holds a character; entries from group
	// overwrite these.
	while(index < 32){
		array.push(48)
		index++
	}
	var res = ""
	// Each entry writes its number into every position it lists, so a later entry overwrites an
	// earlier one at the same index.
	group.forEach(fun (key: UTSArray<Number>, value: Number) {
		key.forEach(fun (num){
			array.set(num,value)
		})
		
	})
	// Turns each code back into a character and appends it, giving one character per slot.
	array.forEach(fun (num) {
		res += String.fromCharCode(num)
	})
	return res
}
