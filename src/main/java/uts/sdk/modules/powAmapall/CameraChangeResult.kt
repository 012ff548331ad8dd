package uts.sdk.modules.powAmapall

import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng

import io.dcloud.uts.UTSJSONObject

/**
 * The camera as getCameraInfo gives it: lat and lng of the centre, zoom, tilt and bearing.
 */
open class CameraChangeResult(center: LatLng, cameraPosition: CameraPosition) : UTSJSONObject() {
	/**
	 * Copied once at construction, so later camera moves leave this object unchanged.
	 */
	var lat = center.latitude
	var lng = center.longitude
	var zoom = cameraPosition.zoom
	var tilt = cameraPosition.tilt
	var bearing = cameraPosition.bearing
}

/**
 * Adds no fields; only the type differs from CameraChangeResult.
 */
open class CameraChangeFinishResult(center: LatLng, cameraPosition: CameraPosition) : CameraChangeResult(center, cameraPosition)
