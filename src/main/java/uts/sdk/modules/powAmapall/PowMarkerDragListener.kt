/*
 * Receives AMap marker drag callbacks for a UTS map component and holds a marker cache list. The
 * three drag callbacks only log their own names. releaseComponent drops both the component and the
 * cache references.
 */
package uts.sdk.modules.powAmapall

import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.Marker

import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.component.UTSComponent
import io.dcloud.uts.console

open class PowMarkerDragListener: AMap.OnMarkerDragListener {

	private var comp: UTSComponent<MapView>?
	private var markersCache: UTSArray<Map<String, Any>>?

	constructor(comp: UTSComponent<MapView>, markersCache: UTSArray<Map<String, Any>>?) {
		this.comp = comp
		this.markersCache = markersCache
	}

	/**
	 * Replaces the cache reference and accepts null, so the listener can follow a new marker list
	 * without being rebuilt.
	 */
	fun setMarkersCache(markersCache: UTSArray<Map<String, Any>>?) {
		this.markersCache = markersCache
	}

	fun releaseComponent() {
		this.comp = null
		this.markersCache = null
	}

	override fun onMarkerDragStart(marker: Marker) {
		console.log("onMarkerDragStart")
	}

	override fun onMarkerDrag(marker: Marker) {
		console.log("onMarkerDrag")
	}

	override fun onMarkerDragEnd(marker: Marker) {
		console.log("onMarkerDragEnd")
	}
}
