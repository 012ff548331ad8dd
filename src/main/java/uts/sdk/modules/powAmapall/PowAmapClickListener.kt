/*
 * Forwards the AMap SDK's map clicks to the component as a mapClick event whose detail is a JSON
 * string of lat and lng; once releaseComponent clears the reference, clicks emit nothing.
 */
package uts.sdk.modules.powAmapall

import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng

import io.dcloud.uts.JSON
import io.dcloud.uts._uO
import io.dcloud.uts.component.UTSComponent

/**
 * Emits mapClick with the lat and lng of the clicked point.
 */
open class PowAmapClickListener: AMap.OnMapClickListener {

	private var comp: UTSComponent<MapView>?

	constructor(comp: UTSComponent<MapView>) {
		this.comp = comp
	}

	fun releaseComponent() {
		this.comp = null
	}

	override fun onMapClick(latLng: LatLng) {
		this.comp?.`$emit`("mapClick", JSON.stringify(_uO("lat" to latLng.latitude, "lng" to latLng.longitude)))
	}
}
