/*
 * Turns the AMap SDK's screenshot callback into a mapScreenshotRes event. Both SDK overloads go
 * through emitScreenshot, which encodes the bitmap as PNG and then as unwrapped base64. Only the
 * two-argument overload adds a status.
 */
package uts.sdk.modules.powAmapall

import android.graphics.Bitmap
import android.util.Base64

import com.amap.api.maps.AMap
import com.amap.api.maps.MapView

import io.dcloud.uts.JSON
import io.dcloud.uts._uO
import io.dcloud.uts.component.UTSComponent

import java.io.ByteArrayOutputStream

/**
 * Emits mapScreenshotRes with the screenshot as base64 PNG, and the SDK's status where it gives one.
 */
open class PowOnMapScreenShotListener: AMap.OnMapScreenShotListener {

	private var comp: UTSComponent<MapView>?

	constructor(comp: UTSComponent<MapView>) {
		this.comp = comp
	}

	fun releaseComponent() {
		this.comp = null
	}

	override fun onMapScreenShot(bitmap: Bitmap?) {
		emitScreenshot(bitmap, null)
	}

	override fun onMapScreenShot(bitmap: Bitmap?, status: Int) {
		emitScreenshot(bitmap, status)
	}

	private fun emitScreenshot(bitmap: Bitmap?, status: Int?) {
		var base64: String? = null
		// A null bitmap still emits, with base64 null, so the page hears back either way.
		if (bitmap != null) {
			val os = ByteArrayOutputStream()
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)
			base64 = Base64.encodeToString(os.toByteArray(), Base64.NO_WRAP)
		}
		val res = _uO("base64" to base64)
		// For the one-argument callback the status key is left out rather than set to null.
		if (status != null) res.set("status", status)
		this.comp?.`$emit`("mapScreenshotRes", JSON.stringify(res))
	}
}
