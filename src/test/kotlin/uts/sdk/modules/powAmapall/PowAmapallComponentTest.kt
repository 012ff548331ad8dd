/*
 * Robolectric tests that drive the map component through its JS-facing methods. They check what
 * reaches the AMap SDK shadows, what lands in the component's markersCache and which events the
 * page receives. load() builds the component up to NVLoad, as the host does, and pulls the
 * ShadowAMap out of the real map, so tests can read camera updates and call the registered
 * listeners as the SDK would. Much of the work finishes on the io dispatcher or the main looper,
 * so tests call settle() before asserting. Console errors are checked through ShadowLog.
 */
package uts.sdk.modules.powAmapall

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Paint
import android.os.Looper
import android.util.Base64
import android.widget.TextView

import com.amap.api.maps.AMap
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.HeatmapTileProvider
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.TileOverlay
import com.amap.api.maps.utils.overlay.MovingPointOverlay
import com.sun.net.httpserver.HttpServer

import io.dcloud.feature.uniapp.UniSDKInstance
import io.dcloud.feature.uniapp.ui.action.AbsComponentData
import io.dcloud.feature.uniapp.ui.component.AbsVContainer
import io.dcloud.uts.JSON
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSJSONObject

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLog

import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The shadows replace the native-backed methods of these AMap classes; instrumentedPackages names
 * the classes so that Robolectric rewrites them, because they lie outside the packages it
 * instruments by default.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
	shadows = [ShadowAMap::class, ShadowPolyline::class, ShadowPolygon::class, ShadowCircle::class, ShadowTileOverlay::class],
	instrumentedPackages = ["com.amap.api.maps.AMap", "com.amap.api.maps.model.Polyline", "com.amap.api.maps.model.Polygon",
		"com.amap.api.maps.model.Circle", "com.amap.api.maps.model.TileOverlay"])
class PowAmapallComponentTest {

	private lateinit var activity: Activity
	private lateinit var component: PowAmapallComponent
	private lateinit var map: AMap
	private lateinit var sdk: ShadowAMap
	/**
	 * Each event as its name and its single detail argument, cast to String, so an event with any
	 * other detail fails the test.
	 */
	private val events = ArrayList<Pair<String, String>>()

	/** Loads the component as the host does. */
	@Before
	fun load() {
		// removedOverlays is a top-level list shared by all tests, so it is emptied first.
		removedOverlays.clear()
		activity = Robolectric.buildActivity(Activity::class.java).create().get()
		UTSAndroid.startHost(activity)
		component = PowAmapallComponent(UniSDKInstance(activity) { event, detail -> events.add(event to detail.single() as String) },
			AbsVContainer<Any>(), AbsComponentData<Any>())
		component.`$init`()
		component.created()
		component.`$el` = component.NVLoad()
		// The view's AMap; Shadow.extract on it gives the ShadowAMap that records what the
		// component does to the map.
		map = component.`$el`!!.map
		sdk = Shadow.extract(map)
	}

	/** Lets the "io" work and what it posts to the main thread run. */
	private fun settle() {
		// Each round waits until the io dispatcher has run a marker task, then runs what was
		// posted to the main looper; three rounds let work that posts further work finish as well.
		repeat(3) {
			val done = CountDownLatch(1)
			UTSAndroid.getDispatcher("io").async({ done.countDown() }, null)
			// Turns a stalled dispatcher into a failure after ten seconds instead of a silent
			// pass.
			assertTrue(done.await(10, TimeUnit.SECONDS))
			shadowOf(Looper.getMainLooper()).idle()
		}
	}

	/**
	 * Encodes a blank bitmap so icons and tiles have a known size; for example, png(12, 7) used as
	 * an icon comes back as "12x7".
	 */
	private fun png(width: Int, height: Int): ByteArray {
		val os = ByteArrayOutputStream()
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os)
		return os.toByteArray()
	}

	private fun base64Png(width: Int, height: Int) = Base64.encodeToString(png(width, height), Base64.NO_WRAP)

	/** Serves a PNG of that size from a loopback server while block runs, with the icon's URL. */
	private fun servingIcon(width: Int, height: Int, block: (String) -> Unit) {
		val bytes = png(width, height)
		// Port 0 lets the system pick a free port, which is read back from server.address to build
		// the URL.
		val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
		server.createContext("/icon.png") { exchange ->
			exchange.sendResponseHeaders(200, bytes.size.toLong())
			exchange.responseBody.use { it.write(bytes) }
		}
		server.start()
		try {
			block("http://127.0.0.1:${server.address.port}/icon.png")
		} finally {
			// stop(0) runs even when the block fails, so no server outlives the test.
			server.stop(0)
		}
	}

	/**
	 * A marker JSON with the four required fields and a 4x4 base64 icon; lat and lng default to 30
	 * and 120.
	 */
	private fun marker(title: String, id: String, lat: Number = 30, lng: Number = 120) =
		"""{"title":"$title","lat":$lat,"lng":$lng,"id":"$id","iconBase64":"${base64Png(4, 4)}"}"""

	/**
	 * The cache keeps each marker under its "marker" key, in the order the markers were added.
	 */
	private fun cachedMarkers() = component.markersCache.map { it["marker"] as Marker }

	/**
	 * single() also asserts that the event was sent exactly once.
	 */
	private fun event(name: String): String = events.single { it.first == name }.second

	private fun logged(message: String) = ShadowLog.getLogsForTag("console").any { it.msg.contains(message) }

	/**
	 * Reads the size of the marker's one icon, for example "12x7".
	 */
	private fun iconSize(marker: Marker) = marker.icons.single().let { "${it.width}x${it.height}" }

	@Test
	fun loadSetsTheListenersAndUnloadRemovesAndReleasesEverything() {
		// Loading registers these four listeners; the screenshot listener only appears once
		// mapScreenshot is called.
		assertTrue(listOf("markerClick", "markerDrag", "cameraChange", "mapClick").all { sdk.listeners[it] != null })
		// Kept from before unload so the test can call it after unload.
		val markerClick = sdk.listeners["markerClick"] as AMap.OnMarkerClickListener
		component.addMarkers("[${marker("a", "m1")}]")
		component.drawPolyline("""{"id":"l1","points":["120,30","121,31"]}""")
		component.drawPolygon("""{"id":"p1","points":["120,30","121,31","122,30"]}""")
		component.drawCircle("""{"id":"c1","lat":30,"lng":120,"radius":50}""")
		settle()
		val marker = cachedMarkers().single()

		// The io work started by NVBeforeUnload is settled before NVUnloaded runs, in the same
		// order HostExample uses.
		component.NVBeforeUnload()
		settle()
		component.NVUnloaded()

		assertTrue(marker.isRemoved)
		assertTrue(component.markersCache.isEmpty())
		assertEquals(setOf("Polyline", "Polygon", "Circle"), removedOverlays.map { it.javaClass.simpleName }.toSet())
		assertNull(sdk.listeners["markerClick"])
		assertNull(sdk.listeners["markerDrag"])
		// A listener that was dropped by unload must stay silent even if the SDK still calls it.
		markerClick.onMarkerClick(marker)
		assertTrue(events.isEmpty())
	}

	@Test
	fun initlocationMovesTheCameraOnEachChange() {
		// The value is "lng,lat" with an optional zoom: without a zoom the camera position carries
		// a NaN zoom, while "121.5,31.2,12" gives zoom 12; both calls move the camera rather than
		// animate it.
		component.componentSetInitlocation("120.1,30.2")
		component.componentSetInitlocation("121.5,31.2,12")

		val (first, second) = sdk.cameraUpdates.map { it.second.cameraUpdateFactoryDelegate.cameraPosition }
		assertEquals(LatLng(30.2, 120.1), first.target)
		assertTrue(first.zoom.isNaN())
		assertEquals(LatLng(31.2, 121.5), second.target)
		assertEquals(12f, second.zoom)
		assertEquals(listOf("move", "move"), sdk.cameraUpdates.map { it.first })
	}

	@Test
	fun addMarkersAddsEachMarkerToTheMapAndTheCache() {
		// Shop sets a snippet, zIndex 3 and a plain base64 icon. Gate has no subtitle, uses anchor
		// bottom and gives its icon as a data URL.
		component.addMarkers("""[{"title":"Shop","subtitle":"open","lat":30.5,"lng":120.5,"id":"m1","zIndex":3,"iconBase64":"${base64Png(12, 7)}"},
			{"title":"Gate","lat":31,"lng":121,"id":"m2","anchor":"bottom","iconBase64":"data:image/png;base64,${base64Png(5, 5)}"}]""")
		settle()

		val (shop, gate) = cachedMarkers()
		assertEquals(listOf("m1", "m2"), component.markersCache.map { it["id"] })
		// Without an anchor, anchorV is 0.5; Gate's anchor bottom gives 1.
		assertEquals(listOf<Any>("Shop", "open", LatLng(30.5, 120.5), 3f, 0.5f), listOf(shop.title, shop.snippet, shop.position, shop.zIndex, shop.anchorV))
		assertEquals("12x7", iconSize(shop))
		assertEquals(listOf<Any>("", 1f, "5x5"), listOf(gate.snippet, gate.anchorV, iconSize(gate)))
	}

	@Test
	fun addMarkersDownloadsAnHttpIcon() {
		// The http icon is downloaded on io and applied on main, so settle() must run while the
		// server is still up.
		servingIcon(9, 3) { url ->
			component.addMarkers("""[{"title":"a","lat":1,"lng":2,"id":"h","icon":"$url"}]""")
			settle()
		}
		assertEquals("9x3", iconSize(cachedMarkers().single()))
	}

	@Test
	fun aMissingMarkerFieldStopsTheCallWithItsMessage() {
		// Each bad marker sits between a good one before and after it. The call logs the missing
		// field and stops there, so only the before marker of each pass survives.
		for (missing in listOf("title", "lat", "lng", "id")) {
			// A field set to null counts as missing.
			val bad = JSON.parseObject(marker("t", "bad"))!!.apply { set(missing, null) }
			component.addMarkers("[${marker("t", "before-$missing")},${JSON.stringify(bad)},${marker("t", "after")}]")
			assertTrue(missing, logged("需要${missing}参数"))
		}
		settle()
		assertEquals(listOf("before-title", "before-lat", "before-lng", "before-id"), component.markersCache.map { it["id"] })
	}

	@Test
	fun removeSomeMarkersRemovesTheFirstOfEachIdAndRemoveAllMarkersTheRest() {
		// Two markers share id a; removeSomeMarkers removes only the first match, and skips the
		// unknown id without failing.
		component.addMarkers("[${marker("first", "a")},${marker("second", "a")},${marker("other", "b")}]")
		settle()
		val (first, second, other) = cachedMarkers()

		component.removeSomeMarkers("""[{"id":"a"},{"id":"unknown"}]""")
		settle()
		assertEquals(listOf(true, false, false), listOf(first, second, other).map { it.isRemoved })
		assertEquals(listOf("a", "b"), component.markersCache.map { it["id"] })

		// removeAllMarkers then takes the rest, including the second marker with id a.
		component.removeAllMarkers()
		settle()
		assertTrue(second.isRemoved && other.isRemoved && component.markersCache.isEmpty())
	}

	@Test
	fun aMarkerClickEmitsItsIdAndInfoWhileDragsOnlyLog() {
		component.addMarkers("[${marker("Shop", "m1")}]")
		settle()
		val marker = cachedMarkers().single()

		// onMarkerClick returns false, and a drag end only logs, so markerClick is the one event
		// expected.
		assertFalse((sdk.listeners["markerClick"] as AMap.OnMarkerClickListener).onMarkerClick(marker))
		(sdk.listeners["markerDrag"] as AMap.OnMarkerDragListener).onMarkerDragEnd(marker)

		// info carries the marker's fields, so its title comes back as given.
		val detail = JSON.parseObject(event("markerClick"))!!
		assertEquals("m1", detail.getString("id"))
		assertEquals("Shop", detail.getJSON("info")!!.getString("title"))
		assertEquals(1, events.size)
	}

	@Test
	fun calloutMarkerIsOneViewIconAnchoredAtTheLeftSquaresCentre() {
		// Each callout becomes one bitmap of a square left part, a 10-pixel gap and the right
		// text, and anchorU is half the square's width over the total width. For c1 the square is
		// 90 wide, giving 45 / (90 + 10 + the width of "Parking lot" at 14sp). For c2, height 60
		// gives a 60-wide square and 30 / (60 + 10 + text width). c3 has no rightFontSize and uses
		// the TextView default size.
		component.addMarkersWithHorizontalCallout("""[{"leftTitle":"P","rightTitle":"Parking lot","lat":30,"lng":120,"id":"c1","rightFontSize":14,"leftBgColor":"#3366FF"},
			{"leftTitleBase64":"${base64Png(8, 8)}","rightTitle":"Bank","lat":31,"lng":121,"id":"c2","height":60,"rightFontSize":10},
			{"leftTitle":"Q","rightTitle":"Plain","lat":32,"lng":122,"id":"c3"}]""")

		val (text, icon, plain) = cachedMarkers()
		// Font sizes are in sp, so the expected text widths scale by scaledDensity.
		val scaledDensity = activity.resources.displayMetrics.scaledDensity
		val parkingWidth = Paint().apply { textSize = 14 * scaledDensity }.measureText("Parking lot")
		val bankWidth = Paint().apply { textSize = 10 * scaledDensity }.measureText("Bank")
		assertEquals(45f / (90f + 10f + parkingWidth), text.anchorU, 1e-5f)
		assertEquals(30f / (60f + 10f + bankWidth), icon.anchorU, 1e-5f)
		val plainWidth = Paint().apply { textSize = TextView(activity).textSize }.measureText("Plain")
		assertEquals(45f / (90f + 10f + plainWidth), plain.anchorU, 1e-5f)
		assertEquals(0.5f, text.anchorV)
		assertEquals(listOf("P", "Parking lot"), listOf(text.title, text.snippet))
		assertTrue(text.icons.single().width > 0 && icon.icons.single().width > 0)
	}

	@Test
	fun aMovingMarkerIsCreatedAndRemovedWhenItFinishes() {
		// Two points very close together, a 1000 ms duration and removeMarkerWhenFinish, so the
		// marker must leave both the map and the cache when the move ends.
		component.addMoveAnimation("""{"id":"car","points":["120,30","120.0001,30.0001"],"duration":1000,"removeMarkerWhenFinish":true}""")
		settle()
		val marker = cachedMarkers().single()
		assertNotNull(component.markersCache.single()["smooth"])

		// Polls up to 100 times, sleeping 50 ms and idling the main looper each time, which gives
		// the move about five seconds to finish and post its removal.
		for (i in 0 until 100) {
			if (component.markersCache.isEmpty()) break
			Thread.sleep(50)
			shadowOf(Looper.getMainLooper()).idle()
		}
		assertTrue(component.markersCache.isEmpty())
		assertTrue(marker.isRemoved)
	}

	@Test
	fun aMovingMarkerMayHaveALocalIconOrBeAnAddedMarker() {
		// A move with a new id creates its own marker, here with a local icon name. A move whose
		// id matches an added marker reuses that cache entry, so the cache ends with two entries,
		// each holding a MovingPointOverlay under smooth.
		component.addMoveAnimation("""{"id":"car","points":["120,30","121,31"],"duration":5000,"icon":"car.png"}""")
		component.addMarkers("[${marker("Shop", "m1")}]")
		settle()
		component.addMoveAnimation("""{"id":"m1","points":["120,30","121,31"],"duration":5000}""")
		settle()
		assertEquals(listOf("car", "m1"), component.markersCache.map { it["id"] })
		assertTrue(component.markersCache.all { it["smooth"] is MovingPointOverlay })
	}

	@Test
	fun overlaysAreDrawnFromLngLatPointsAndRemovedByIdOrAll() {
		// The two polylines share id l; the last circle lacks a radius, so it only logs.
		component.drawPolyline("""{"id":"l","points":["120,30","121,31"],"width":6,"color":"#FF0000","isDottedLine":true,"zIndex":2,"texture":"${base64Png(4, 4)}"}""")
		component.drawPolyline("""{"id":"l","points":["122,32","123,33"]}""")
		component.drawPolygon("""{"id":"p","points":["120,30","121,31","122,30"],"fillColor":"#2200FF00"}""")
		component.drawCircle("""{"id":"c","lat":30,"lng":120,"radius":80,"zIndex":5}""")
		component.drawCircle("""{"id":"noRadius","lat":30,"lng":120}""")
		settle()
		assertTrue(logged("drawCircle需要传入lat, lng, radius参数"))

		component.removePolyline("""{"id":"l"}""")
		component.removePolygon("""{"id":"p"}""")
		component.removeCircle("""{"id":"c"}""")
		settle()
		// The first three removals are the first polyline with id l, then p, then c, in that
		// order.
		val (line, _, circle) = removedOverlays
		line as Polyline
		// Points are given as "lng,lat", so "120,30" becomes LatLng(30, 120).
		assertEquals(listOf(LatLng(30.0, 120.0), LatLng(31.0, 121.0)), line.points)
		assertEquals(listOf<Any>(6f, true, 2f), listOf(line.width, line.isDottedLine, line.zIndex))
		assertEquals(80.0, (circle as Circle).radius, 0.0)

		component.removeAllPolylines()
		component.removeAllPolygons()
		component.removeAllCircles()
		settle()
		// Only the second polyline was left for the remove-all calls, which makes four removals in
		// all.
		assertEquals(listOf(LatLng(32.0, 122.0), LatLng(33.0, 123.0)), (removedOverlays.single { it is Polyline && it != line } as Polyline).points)
		assertEquals(4, removedOverlays.size)
	}

	@Test
	fun localTilesComeFromTheirFileThenDefaultPngThenEmpty() {
		val dir = activity.getExternalFilesDir("tiles")!!
		// Tiles are read from zoom/x/y.png under the external files dir, so getTile(3, 5, 12)
		// reads 12/3/5.png.
		val tile = png(2, 2).also { File(dir, "12/3/5.png").apply { parentFile!!.mkdirs() }.writeBytes(it) }
		val fallback = png(3, 3).also { File(dir, "default.png").writeBytes(it) }

		component.addTileOverlay("""{"dir":"tiles","width":256,"id":"t1","zIndex":4}""")
		settle()
		val options = sdk.tileOverlays.single()
		val provider = options.tileProvider
		assertEquals(4f, options.zIndex)
		assertEquals(256, provider.tileWidth)
		assertArrayEquals(tile, provider.getTile(3, 5, 12).data)
		// A missing tile falls back to default.png; once that file is gone, the tile comes back
		// with no bytes.
		assertArrayEquals(fallback, provider.getTile(0, 0, 1).data)
		File(dir, "default.png").delete()
		assertEquals(0, provider.getTile(0, 0, 1).data.size)

		component.removeTileOverlay("""{"id":"t1"}""")
		settle()
		assertTrue(removedOverlays.single() is TileOverlay)
	}

	@Test
	fun heatMapsNeedGradientsOfEqualLengthAndAreRemovedByIdOrAll() {
		// The bad gradient has one colour but two start points, so it is refused. The point
		// without lat does not stop h1 and h2 from being added.
		val gradient = """{"colors":["#00FF00","#FF0000"],"startPoints":[0.2,1.0]}"""
		val points = """[{"lat":30,"lng":120},{"lat":30.1,"lng":120.1,"intensity":5},{"lng":120}]"""
		component.showHeatMap("""{"points":$points,"gradient":$gradient,"id":"h1"}""")
		component.showHeatMap("""{"points":$points,"gradient":$gradient,"id":"h2"}""")
		component.showHeatMap("""{"points":$points,"gradient":{"colors":["#00FF00"],"startPoints":[0.2,1.0]},"id":"bad"}""")
		settle()
		assertTrue(logged("colors和startPoints长度不一致"))
		assertEquals(2, sdk.tileOverlays.size)
		assertTrue(sdk.tileOverlays.all { it.tileProvider is HeatmapTileProvider })

		component.removeHeatMap("""{"id":"h1"}""")
		settle()
		assertEquals(1, removedOverlays.size)
		// An empty argument removes every remaining heat map (here h2), so two distinct overlays
		// end up removed.
		component.removeHeatMap("")
		settle()
		assertEquals(2, removedOverlays.toSet().size)
	}

	@Test
	fun cameraMovesAreHandedToTheMap() {
		component.addMarkers("[${marker("a", "a", 30, 120)},${marker("b", "b", 31, 121)}]")
		settle()
		component.zoomTo("""{"zoomLevel":15}""")
		component.moveTo("""{"lat":30,"lng":120,"animate":true}""")
		component.moveTo("""{"lat":31,"lng":121}""")
		component.changeCameraDegree("""{"degree":40}""")
		// The unknown id is skipped; markers a and b give bounds from (30, 120) to (31, 121), and
		// the paddings that are not set stay 0.
		component.setVisibleIncludeMarkers("""{"markers":[{"id":"a"},{"id":"b"},{"id":"unknown"}],"paddingLeft":10,"paddingTop":20}""")
		// With no known marker, no camera update is made, which is why five updates are expected
		// in all.
		component.setVisibleIncludeMarkers("""{"markers":[{"id":"unknown"}]}""")
		settle()

		// animate true selects animateCamera and its absence selects moveCamera;
		// changeCameraDegree animates.
		assertEquals(listOf("move", "animate", "move", "animate", "move"), sdk.cameraUpdates.map { it.first })
		val (zoom, animated, moved, tilt, bounds) = sdk.cameraUpdates.map { it.second.cameraUpdateFactoryDelegate }
		assertEquals(15f, zoom.zoom)
		assertEquals(LatLng(30.0, 120.0), animated.cameraPosition.target)
		assertEquals(LatLng(31.0, 121.0), moved.cameraPosition.target)
		assertEquals(40f, tilt.tilt)
		assertEquals(LatLngBounds(LatLng(30.0, 120.0), LatLng(31.0, 121.0)), bounds.bounds)
		assertEquals(listOf(10, 0, 20, 0), listOf(bounds.paddingLeft, bounds.paddingRight, bounds.paddingTop, bounds.paddingBottom))
	}

	@Test
	fun zoomLimitsMayBeSetAlone() {
		// Setting only min leaves max at the map's own value; an empty object changes nothing and
		// logs.
		val max = map.maxZoomLevel
		component.setMinAndZoomLevel("""{"min":5}""")
		settle()
		assertEquals(listOf(5f, max), listOf(map.minZoomLevel, map.maxZoomLevel))
		component.setMinAndZoomLevel("""{"max":12}""")
		component.setMinAndZoomLevel("{}")
		settle()
		assertEquals(listOf(5f, 12f), listOf(map.minZoomLevel, map.maxZoomLevel))
		assertTrue(logged("setMinAndZoomLevel方法需要min或者max参数"))
	}

	@Test
	fun getCameraInfoAndCameraChangesGiveTheCamera() {
		// The round trip through JSON checks the values as the page receives them, against the
		// map's current camera.
		val camera = map.cameraPosition
		val info = JSON.parseObject(JSON.stringify(component.getCameraInfo()))!!
		assertEquals(listOf(camera.target.latitude, camera.target.longitude, camera.zoom.toDouble(), camera.tilt.toDouble(), camera.bearing.toDouble()),
			listOf("lat", "lng", "zoom", "tilt", "bearing").map { info.getNumber(it)!!.toDouble() })

		val listener = sdk.listeners["cameraChange"] as AMap.OnCameraChangeListener
		val moving = CameraPosition(LatLng(30.0, 120.0), 11f, 20f, 90f)
		// A run of changes emits regionWillChange once, the finish emits regionDidChange, and the
		// next change starts a new run with another regionWillChange.
		listener.onCameraChange(moving)
		listener.onCameraChange(moving)
		listener.onCameraChangeFinish(moving)
		listener.onCameraChange(moving)
		assertEquals(listOf("regionWillChange", "regionDidChange", "regionWillChange"), events.map { it.first })
		val did = JSON.parseObject(event("regionDidChange"))!!
		assertEquals(listOf(30.0, 120.0, 11.0, 20.0, 90.0), listOf("lat", "lng", "zoom", "tilt", "bearing").map { did.getNumber(it)!!.toDouble() })
	}

	@Test
	fun coordinatesAreAddedToEachItemAndABadItemStopsTheCall() {
		// Each item gets the converted coordinates added beside its own, and here the conversions
		// give zeros. An item that lacks a field logs and stops its whole call, so the last two
		// calls emit nothing.
		component.getLngLatByScreenPoint("""[{"x":10,"y":20}]""")
		component.getScreenPointByLngLat("""[{"lat":30,"lng":120}]""")
		component.getLngLatByScreenPoint("""[{"x":1,"y":2},{"x":3}]""")
		component.getScreenPointByLngLat("""[{"lat":30}]""")
		settle()

		val latLng = JSON.parseArray(event("latLngByscreenPointRes"))!!.single() as UTSJSONObject
		// x and y keep the integers given, while lat and lng come back as doubles.
		assertEquals(listOf(10, 20, 0.0, 0.0), listOf("x", "y", "lat", "lng").map { latLng[it] })
		val point = JSON.parseArray(event("screenPointByLngLatRes"))!!.single() as UTSJSONObject
		assertEquals(listOf(30, 120, 0, 0), listOf("lat", "lng", "x", "y").map { point[it] })
		assertEquals(2, events.size)
		assertTrue(logged("getLngLatByScreenPoint方法需要参数lat和lng"))
		assertTrue(logged("getScreenPointByLngLat方法需要参数lat和lng"))
	}

	@Test
	fun mapSettingsReachTheMap() {
		// The names are given in mixed case, so the test expects matching to ignore case; the
		// names map to types 1 to 6.
		val types = mapOf("NORMAL" to 1, "satellite" to 2, "Night" to 3, "navi" to 4, "bus" to 5, "naviNight" to 6)
		for ((name, type) in types) {
			component.setMapType("""{"mapType":"$name"}""")
			assertEquals(name, type, sdk.type)
		}
		// An unknown name leaves the last type, 6, in place.
		component.setMapType("""{"mapType":"unknown"}""")
		assertEquals(6, sdk.type)
		// One switchToLanguage value selects en and the other zh_cn.
		component.changeLanguage("""{"switchToLanguage":"英"}""")
		assertEquals("en", sdk.language)
		component.changeLanguage("""{"switchToLanguage":"中"}""")
		assertEquals("zh_cn", sdk.language)
		// Traffic is recorded by the shadow; the remaining settings land in the real UiSettings,
		// which are read back below.
		component.showTraffic(true)
		component.hideLogo()
		component.showScaleSize(true)
		component.enableRotateGesture(false)
		component.enableTiltGesture(false)
		component.enableScrollGesture(false)
		component.enableZoomGesture(false)
		component.showZoomBtn(false)
		component.showCompassBtn(true)
		component.showMyLocationBtn(true)
		settle()

		assertTrue(sdk.traffic)
		val ui = map.uiSettings
		assertEquals(listOf(true, false, false, false, false, false, true, true), listOf(ui.isScaleControlsEnabled, ui.isRotateGesturesEnabled,
			ui.isTiltGesturesEnabled, ui.isScrollGesturesEnabled, ui.isZoomGesturesEnabled, ui.isZoomControlsEnabled, ui.isCompassEnabled,
			ui.isMyLocationButtonEnabled))
	}

	@Test
	fun myLocationIsShownAndItsIconChangedKeepingItsType() {
		// updatingMapCenter true is expected to give type 4; without it the type is 5, as asserted
		// further down.
		component.showMyLocation("""{"show":true,"updatingMapCenter":true}""")
		settle()
		assertTrue(map.isMyLocationEnabled)
		assertEquals(4, map.myLocationStyle.myLocationType)

		// Changing the icon keeps type 4. An iconBase64 that is no image keeps the type too, but
		// the 7-pixel downloaded icon does not stay.
		component.setMyLocationIcon("""{"iconBase64":"${base64Png(6, 6)}"}""")
		settle()
		assertEquals(listOf(4, 6), map.myLocationStyle.let { listOf(it.myLocationType, it.myLocationIcon.width) })
		servingIcon(7, 7) { url ->
			component.setMyLocationIcon("""{"icon":"$url"}""")
			settle()
		}
		assertEquals(7, map.myLocationStyle.myLocationIcon.width)
		component.setMyLocationIcon("""{"iconBase64":"not an image"}""")
		settle()
		assertEquals(4, map.myLocationStyle.myLocationType)
		assertNotEquals(7, map.myLocationStyle.myLocationIcon?.width)

		component.showMyLocation("""{"show":true}""")
		settle()
		assertEquals(5, map.myLocationStyle.myLocationType)
		component.showMyLocation("""{"show":false}""")
		settle()
		assertFalse(map.isMyLocationEnabled)
	}

	@Test
	fun aScreenshotIsEmittedAsBase64Png() {
		// mapScreenshot hands the listener to getMapScreenShot; the test then calls it with a 6x4
		// bitmap and status 1, as the SDK would.
		component.mapScreenshot()
		val listener = sdk.listeners["screenShot"] as AMap.OnMapScreenShotListener
		listener.onMapScreenShot(Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888), 1)

		val detail = JSON.parseObject(event("mapScreenshotRes"))!!
		assertEquals(1, detail.getNumber("status"))
		val bitmap = powuts.base64ToBitmap(detail.getString("base64")!!)!!
		assertEquals(listOf(6, 4), listOf(bitmap.width, bitmap.height))
	}

	@Test
	fun aMapClickEmitsItsLatAndLng() {
		(sdk.listeners["mapClick"] as AMap.OnMapClickListener).onMapClick(LatLng(30.5, 120.25))
		// The detail is the exact JSON text, with lat before lng.
		assertEquals("""{"lat":30.5,"lng":120.25}""", event("mapClick"))
	}
}
