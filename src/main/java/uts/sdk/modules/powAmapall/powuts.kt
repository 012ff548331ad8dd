package uts.sdk.modules.powAmapall

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.Base64

import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.console

import java.net.URL

object powuts {

	/**
	 * Decodes plain base64 or a "data:image/...;base64," URL; null when it is no image.
	 */
	fun base64ToBitmap(base64: String): Bitmap? {
		return try {
			// With no "base64," marker the whole string is decoded; "data:image/png;base64,XYZ"
			// decodes only XYZ.
			val bytes = Base64.decode(base64.substringAfter("base64,"), Base64.DEFAULT)
			// Bytes that are no image give null; text that is no base64 throws and is caught
			// below.
			BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
		} catch (e: IllegalArgumentException) {
			null
		}
	}
}

/**
 * Runs the block on the main thread: at once when called there, else posted to the main looper.
 */
fun runInMain(block: () -> Unit) {
	// On the main thread the block runs before this returns, not on a later loop turn.
	if (Looper.myLooper() == Looper.getMainLooper()) {
		block()
	} else {
		Handler(Looper.getMainLooper()).post(block)
	}
}

/**
 * The base64 image first, else the http(s) URL downloaded on the io dispatcher. The callback runs on the main
 * thread with the descriptor, or with null when neither gives a bitmap.
 */
fun bitmapDescriptorFromUrlOrBase64(url: String?, base64: String?, callback: (BitmapDescriptor?) -> Unit) {
	// Base64 wins; the URL is used only when base64 is absent or decodes to no image.
	val bitmap = if (base64 != null) powuts.base64ToBitmap(base64) else null
	// A URL that does not start with http, such as "car.png", gives callback(null) without any
	// download.
	if (bitmap != null || url == null || !url.startsWith("http")) {
		runInMain(fun() { callback(if (bitmap != null) BitmapDescriptorFactory.fromBitmap(bitmap) else null) })
		return
	}
	UTSAndroid.getDispatcher("io").async(fun(param: Any?) {
		var downloaded: Bitmap? = null
		try {
			// The stream is closed by use; a response that is no image leaves downloaded null.
			URL(url).openStream().use { downloaded = BitmapFactory.decodeStream(it) }
		} catch (e: Exception) {
			console.log(e)
		}
		val descriptor = if (downloaded != null) BitmapDescriptorFactory.fromBitmap(downloaded) else null
		runInMain(fun() { callback(descriptor) })
	}, null)
}
