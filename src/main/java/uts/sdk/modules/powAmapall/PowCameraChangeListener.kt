/*
 * Forwards AMap camera movement to a UTS component as regionWillChange and regionDidChange events,
 * each carrying a JSON string. The isCameraChanging flag makes regionWillChange fire only once per
 * movement: onCameraChange sets the flag and returns early on later calls until
 * onCameraChangeFinish clears it. After releaseComponent, both events are dropped because comp is
 * null.
 */
package uts.sdk.modules.powAmapall

import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition

import io.dcloud.uts.JSON
import io.dcloud.uts.component.UTSComponent

open class PowCameraChangeListener: AMap.OnCameraChangeListener {

	private var isCameraChanging: Boolean = false
	private var comp: UTSComponent<MapView>?

	constructor(comp: UTSComponent<MapView>) {
		this.comp = comp
	}

	fun releaseComponent() {
		this.comp = null
	}

	override fun onCameraChange(cameraPosition: CameraPosition) {
		if (this.isCameraChanging) {
			return
		}
		this.isCameraChanging = true
		val result = CameraChangeResult(cameraPosition.target, cameraPosition)
		// Copied into a local so that the null check and the emit use the same reference.
		val comp = this.comp
		if (comp != null) {
			comp.`$emit`("regionWillChange", JSON.stringify(result))
		}
	}

	override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
		val result = CameraChangeFinishResult(cameraPosition.target, cameraPosition)
		this.isCameraChanging = false
		val comp = this.comp
		if (comp != null) {
			comp.`$emit`("regionDidChange", JSON.stringify(result))
		}
	}
}
