/*
 * Robolectric shadows that stand in for the native side of the AMap SDK. ShadowAMap keeps camera
 * updates, listeners and settings in fields that a test reads back through Shadow.extract. The
 * overlay shadows record each remove() in the shared removedOverlays list. That list lives for the
 * whole JVM, so a test clears it before use. The shadows only apply to the classes a test names in
 * its Config shadows and instrumentedPackages.
 */
package uts.sdk.modules.powAmapall

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.TileOverlay
import com.amap.api.maps.model.TileOverlayOptions

import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/** The overlays whose remove() the component called, in order. */
val removedOverlays = ArrayList<Any>()

/**
 * Records what the component hands to the AMap SDK where the SDK's native engine would act: camera updates,
 * listeners (so a test calls them as the SDK would), traffic, language and tile overlays.
 */
@Implements(AMap::class)
class ShadowAMap {
	// The real AMap behind this shadow, needed to call through to its own addTileOverlay.
	@RealObject lateinit var realMap: AMap
	// Each update is tagged "move" or "animate", so a test checks which call the component used as
	// well as the order.
	val cameraUpdates = ArrayList<Pair<String, CameraUpdate>>()
	val listeners = HashMap<String, Any?>()
	val tileOverlays = ArrayList<TileOverlayOptions>()
	var traffic = false
	var language: String? = null
	var type = 1

	@Implementation fun moveCamera(update: CameraUpdate) { cameraUpdates.add("move" to update) }
	@Implementation fun animateCamera(update: CameraUpdate) { cameraUpdates.add("animate" to update) }
	@Implementation fun setOnMarkerClickListener(listener: AMap.OnMarkerClickListener?) { listeners["markerClick"] = listener }
	// The two-argument remove drops the entry only while it still holds this listener, so removing
	// a stale listener leaves a newer one registered.
	@Implementation fun removeOnMarkerClickListener(listener: AMap.OnMarkerClickListener?) { listeners.remove("markerClick", listener) }
	@Implementation fun setOnMarkerDragListener(listener: AMap.OnMarkerDragListener?) { listeners["markerDrag"] = listener }
	@Implementation fun removeOnMarkerDragListener(listener: AMap.OnMarkerDragListener?) { listeners.remove("markerDrag", listener) }
	@Implementation fun addOnCameraChangeListener(listener: AMap.OnCameraChangeListener?) { listeners["cameraChange"] = listener }
	@Implementation fun setOnMapClickListener(listener: AMap.OnMapClickListener?) { listeners["mapClick"] = listener }
	@Implementation fun getMapScreenShot(listener: AMap.OnMapScreenShotListener?) { listeners["screenShot"] = listener }
	@Implementation fun setTrafficEnabled(enabled: Boolean) { traffic = enabled }
	@Implementation fun setMapType(type: Int) { this.type = type }
	@Implementation fun setMapLanguage(language: String?) { this.language = language }

	@Implementation fun addTileOverlay(options: TileOverlayOptions): TileOverlay {
		tileOverlays.add(options)
		// Calls the real addTileOverlay through the @Direct reflector, so the component gets a
		// real TileOverlay whose remove() ShadowTileOverlay records.
		return reflector(AMapReflector::class.java, realMap).addTileOverlay(options)
	}

	@ForType(AMap::class)
	interface AMapReflector {
		@Direct fun addTileOverlay(options: TileOverlayOptions): TileOverlay
	}
}

@Implements(Polyline::class)
class ShadowPolyline {
	@RealObject lateinit var real: Polyline
	/**
	 * Records the overlay instead of acting on it, so a test can read its points, width or radius
	 * afterwards.
	 */
	@Implementation fun remove() { removedOverlays.add(real) }
}

@Implements(Polygon::class)
class ShadowPolygon {
	@RealObject lateinit var real: Polygon
	@Implementation fun remove() { removedOverlays.add(real) }
}

@Implements(Circle::class)
class ShadowCircle {
	@RealObject lateinit var real: Circle
	@Implementation fun remove() { removedOverlays.add(real) }
}

@Implements(TileOverlay::class)
class ShadowTileOverlay {
	@RealObject lateinit var real: TileOverlay
	@Implementation fun remove() { removedOverlays.add(real) }
}
