/*
 * Logs the given key and removes that tile overlay from the map, as a function value that takes
 * the overlay, its key and the overlays map.
 */
package uts.sdk.modules.powAmapall

import com.amap.api.maps.model.TileOverlay

import io.dcloud.uts.Map
import io.dcloud.uts.console

internal val PowAmapallComponentRemoveHeatMap = fun(tileOverlay: TileOverlay,
  key: String,
  overlays: Map<String, TileOverlay>) {
    console.log("移除 id=" + key + "的热力图层")
    tileOverlay.remove()
}
