package uts.sdk.modules.powAmapall

import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.Marker

import io.dcloud.uts.JSON
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uO
import io.dcloud.uts.component.UTSComponent

/**
 * Emits markerClick with the id and info of the clicked marker's cache entry.
 */
open class PowMarkerClickListener: AMap.OnMarkerClickListener {

	/**
	 * Both fields are nulled by releaseComponent, after which a click emits nothing.
	 */
	private var comp: UTSComponent<MapView>?
	private var markersCache: UTSArray<Map<String, Any>>?

	constructor(comp: UTSComponent<MapView>, markersCache: UTSArray<Map<String, Any>>?) {
		this.comp = comp
		this.markersCache = markersCache
	}

	/**
	 * The lookup in onMarkerClick runs on whatever cache was set last; null makes every click emit
	 * nothing.
	 */
	fun setMarkersCache(markersCache: UTSArray<Map<String, Any>>?) {
		this.markersCache = markersCache
	}

	fun releaseComponent() {
		this.comp = null
		this.markersCache = null
	}

	override fun onMarkerClick(marker: Marker): Boolean {
		// The SDK Marker stored under "marker" is compared, and the first matching entry wins; a
		// marker not in the cache emits nothing.
		val markerItem = this.markersCache?.find(fun(item: Map<String, Any>): Boolean {
			return item.get("marker") == marker
		})
		val comp = this.comp
		if (markerItem != null && comp != null) {
			// The detail looks like {"id":"m1","info":{"title":"Shop",...}}.
			comp.`$emit`("markerClick", JSON.stringify(_uO("id" to markerItem.get("id"), "info" to markerItem.get("info"))))
		}
		// false lets the SDK go on to show the info window with the marker's title and snippet.
		return false
	}
}
