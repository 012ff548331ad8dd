/*
 * Wraps an AMap MapView as a UTS component and exposes script-callable methods that draw and
 * remove markers, polylines, polygons, circles, tile layers and heat maps, and that change the
 * camera, gestures, controls, map type and location display. Most methods take a JSON string,
 * check its fields on the calling thread (they are declared uiThread = false) and then pass the
 * map work to runInMain. Icon downloads go to the "io" dispatcher first. Drawn objects are kept in
 * per-kind caches of maps holding an id, the SDK object and the parsed input, and removal looks
 * entries up by id. NVLoad builds the view and registers listeners that share markersCache;
 * NVBeforeUnload clears the overlays, releases those listeners and destroys the view.
 */
package uts.sdk.modules.powAmapall

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.ViewCompat

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.Gradient
import com.amap.api.maps.model.HeatmapTileProvider
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.PolygonOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.maps.model.TileOverlay
import com.amap.api.maps.model.TileOverlayOptions
import com.amap.api.maps.model.WeightedLatLng
import com.amap.api.maps.utils.overlay.MovingPointOverlay
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.ui.component.WXComponentProp

import io.dcloud.feature.uniapp.UniSDKInstance
import io.dcloud.feature.uniapp.ui.action.AbsComponentData
import io.dcloud.feature.uniapp.ui.component.AbsVContainer
import io.dcloud.uts.*
import io.dcloud.uts.JSON
import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.component.UTSComponent
import io.dcloud.uts.component.UTSSize
import io.dcloud.uts.console

import java.net.URL

import kotlin.jvm.internal.Ref

/**
 * The component's view is the MapView built in NVLoad and reached afterwards as $el. Every method
 * below dereferences $el with !!, so calls are expected between NVLoad and NVBeforeUnload.
 */
open class PowAmapallComponent(instance: UniSDKInstance, parent: AbsVContainer<*>, componentData: AbsComponentData<*>) : UTSComponent<MapView>(instance, parent, componentData) {
	
	/**
	 * 初始化地图时定位的坐标和缩放等级，格式为 "lng,lat" 或 "lng,lat,zoom"
	 */
	public var initlocation: String = ""
	/**
	 * Each entry holds "id", the SDK Marker under "marker" and the parsed input under "info", plus
	 * a MovingPointOverlay under "smooth" once the marker has been animated. NVLoad hands this
	 * same array instance to the click and drag listeners, so it is changed in place with push,
	 * splice and clear. Ids are not checked for uniqueness: a repeated id adds a second entry, and
	 * lookups by id find the first one.
	 */
	public var markersCache = UTSArray<Map<String, Any>>()
	/**
	 * Polyline, circle and polygon caches use the same entry shape as markersCache, with the SDK
	 * object under "polyline", "circle" or "polygon". They are read and changed only inside
	 * runInMain blocks.
	 */
	private var polylinesCache = UTSArray<Map<String, Any>>()
	private var circlesCache = UTSArray<Map<String, Any>>()
	private var polygonsCache = UTSArray<Map<String, Any>>()
	/**
	 * Tile overlays from addTileOverlay, keyed by the caller's id.
	 */
	private var tileOverlayCache = Map<String, TileOverlay>()
	/**
	 * Heat-map overlays from showHeatMap, keyed by the caller's id; removeHeatMap looks layers up
	 * here.
	 */
	private var heatMapLayers = Map<String, TileOverlay>()
	/**
	 * These listener objects are created in NVLoad and released and nulled in NVBeforeUnload, so
	 * they are null before the view exists and after teardown.
	 */
	private var markerClickListener : PowMarkerClickListener? = null
	private var markerDragListener : PowMarkerDragListener? = null 
	private var cameraListener : PowCameraChangeListener? = null
	private var amapClickListener : PowAmapClickListener? = null
	private var screenshotListener : PowOnMapScreenShotListener? = null

	/**
	 * Registers the watcher that componentSetInitlocation feeds. The value is split on commas as
	 * lng,lat[,zoom]. "116.4,39.9,12" moves the camera to LatLng(39.9, 116.4) at zoom 12, while
	 * "116.4,39.9" only recentres the camera. A value without a latitude part, or with a
	 * non-numeric part, is not guarded here. The camera is moved directly rather than through
	 * runInMain.
	 */
	override fun `$init`(){
		this.`$watch`("initlocation",fun(newValue: String, oldValue: String){
			var longitude =  newValue.split(",")[0].toDouble()
			var latitude =  newValue.split(",")[1].toDouble()
			var cameraUpdate :CameraUpdate
			if(newValue.split(",").length > 2){
				var zoomLevel =  newValue.split(",")[2].toFloat()
				console.log("初始化位置:"+longitude + " , " + latitude+",  缩放:"+ zoomLevel)
				cameraUpdate = CameraUpdateFactory.newLatLngZoom(LatLng(latitude,longitude),zoomLevel)
			}else{
				console.log("初始化位置:"+longitude + " , " + latitude)
				cameraUpdate = CameraUpdateFactory.newLatLng(LatLng(latitude,longitude))
			}
			
			this.`$el`!!.map.moveCamera(cameraUpdate)
		})
	}

	/**
	 * Property setter for the initlocation attribute. It stores the string and dispatches it by
	 * name to the watcher registered in $init, which does the camera move.
	 */
	@WXComponentProp(name = "initlocation")
	open fun componentSetInitlocation(value: String){
		this.initlocation = value
		this.`$componentWatchDispatch`("initlocation", value)
	}

	/**
	 * created and unmounted have no body; the setup and teardown work happens in NVLoad and
	 * NVBeforeUnload.
	 */
	override fun created(){
		
	}
	override fun unmounted(){}

	/**
	 * Runs onCreate on the new MapView before mapView.map is touched, because AMap's MapView needs
	 * that lifecycle call first. It then wires up the listeners and resumes the view before
	 * handing it to the framework.
	 */
	override fun NVLoad(): MapView {
		val mapView = MapView(this.`$androidContext`!!)
		mapView.onCreate(null)
		
		//获取AMap对象
		var aMap:AMap = mapView.map;
		// The click and drag listeners receive both this component and the shared markersCache.
		// Markers added later are therefore seen without registering the listeners again, and
		// setMarkersCache passes the same reference once more.
		this.markerClickListener = PowMarkerClickListener(this, this.markersCache)
		aMap.setOnMarkerClickListener(this.markerClickListener!!)  // 监听标记点被点击事件
		this.markerClickListener!!.setMarkersCache(this.markersCache)
		this.markerDragListener = PowMarkerDragListener(this, this.markersCache)
		aMap.setOnMarkerDragListener(this.markerDragListener!!)  // 监听marker拖拽事件 
		this.markerDragListener!!.setMarkersCache(this.markersCache)
		
		// Camera changes use addOnCameraChangeListener, while map clicks use the setter form,
		// setOnMapClickListener.
		this.cameraListener = PowCameraChangeListener(this)	
		aMap.addOnCameraChangeListener(this.cameraListener);  // 监听地图移动完成事件
		this.amapClickListener = PowAmapClickListener(this)
		aMap.setOnMapClickListener(this.amapClickListener); // 监听地图点击事件
		// The screenshot listener is only created here. mapScreenshot later passes it to
		// getMapScreenShot.
		screenshotListener = PowOnMapScreenShotListener(this)
		mapView.onResume()
		return mapView
	}

	override fun NVBeforeLoad(){}
	override fun NVLoaded(){}
	override fun NVLayouted(){	}
	/**
	 * Teardown order: overlay removal is queued through the removeAll methods, then the marker
	 * click and drag listeners are unregistered from the map and released. After that the camera,
	 * map-click and screenshot listeners are released and nulled, and last the MapView is
	 * destroyed.
	 */
	override fun NVBeforeUnload(){
		console.log("地图即将释放")
		this.removeAllMarkers();
		this.removeAllPolylines();
		this.removeAllCircles()
		this.removeAllPolygons()

		// A listener is unregistered only when both the view and the listener exist;
		// releaseComponent still runs through the safe call either way.
		if(this.`$el` != null && this.markerClickListener != null){
			this.`$el`!!.map.removeOnMarkerClickListener(this.markerClickListener)
		}
		this.markerClickListener?.releaseComponent()
		this.markerClickListener = null
		
		if( this.`$el` != null && this.markerDragListener != null){
			this.`$el`!!.map.removeOnMarkerDragListener(this.markerDragListener)
		}
		this.markerDragListener?.releaseComponent()
		this.markerDragListener = null
		
		// 释放相机监听器
		this.cameraListener?.releaseComponent()
		this.cameraListener = null;
		
		// 释放点击监听器
		this.amapClickListener?.releaseComponent()
		this.amapClickListener = null
		screenshotListener?.releaseComponent()
		screenshotListener = null
		
		// 清理地图控件
		this.`$el`!!.onDestroy()
	}
	override fun NVUnloaded(){
		console.log("amapall 已销毁")
	}
	
	/**
	 * Returns the offered size unchanged, so the map takes whatever space its layout gives it.
	 */
	override fun NVMeasure(size: UTSSize):UTSSize{
		return size
	}
	
	
	
	/**
	 * Takes {"id": ...}. The id is looked up in tileOverlayCache on the main thread and that
	 * overlay is removed from the map; an unknown id does nothing.
	 */
	@JSMethod(uiThread = false)
	public fun removeTileOverlay(params:String){
		console.log("removeTileOverlay调用")
		var param = JSON.parseObject(params)
		if(param == null){
			console.log("错误，removeTileOverlay方法需要参数")
			return
		}
		if(param.get("id") == null){
			console.log("错误，removeTileOverlay需要参数id")
			return
		}
		var id = param.getString("id")!!
		
		runInMain(fun(){
			var tileOverlay = this.tileOverlayCache.get(id)
			if (tileOverlay != null) {
		      tileOverlay.remove()
		    }
		})

		
	}
	/**
	 * Takes "dir", "width", "id" and an optional "zIndex". LocalTileProvider is built on the
	 * calling thread from dir, the width truncated to Int (256.9 becomes 256) and the application
	 * context. Only creating the overlay and caching it under id run on the main thread.
	 */
	@JSMethod(uiThread = false)
	public fun addTileOverlay(params:String){
		//添加瓦片图层，参数dir为存储瓦片的目录
		console.log("addTileOverlay调用")
		var param = JSON.parseObject(params)
		if(param == null){
			console.log("错误，addTileOverlay方法需要参数")
			return
		}
		if(param.get("dir")==null){
			console.log("错误，addTileOverlay需要参数dir")
			return
		}
		if(param.get("width")==null){
			console.log("错误，addTileOverlay需要参数width")
			return
		}
		if(param.get("id")==null){
			console.log("错误，addTileOverlay需要参数id")
			return
		}
		var dir = param.getString("dir")!!
		var dimension = param.getNumber("width") !!.toInt()
		var customTileProvider = LocalTileProvider(dir, dimension,UTSAndroid.getAppContext()!!);
		runInMain(fun(){
			var tileOverlayOptions: TileOverlayOptions
			var aMap = this.`$el`!!.map
			tileOverlayOptions = TileOverlayOptions()
			// Without a zIndex the SDK's default stacking order is kept.
			if (param.get("zIndex") != null) {
		        val zIndex = param.getNumber("zIndex")!!
		        tileOverlayOptions.zIndex(zIndex.toFloat())
		    }
		    tileOverlayOptions.tileProvider(customTileProvider)
		    val tileOverlay = aMap.addTileOverlay(tileOverlayOptions)
			val id: String = param.getString("id")!!
			this.tileOverlayCache.put(id, tileOverlay)
			
		})
		
	}
	
	/**
	 * Takes {"degree": number}. The number is boxed in a Ref.ObjectRef and handed, together with
	 * this component, to PowAmapallComponentChangeCameraDegree, which runInMain then executes.
	 */
	@JSMethod( uiThread = false)
	public fun changeCameraDegree(params:String){
		console.log("调整相机倾斜角度")
		val inputParams = JSON.parseObject(params)
		if(inputParams == null){
			console.log("错误，changeCameraDegree方法需要参数")
			return
		}
		if(inputParams.get("degree") == null){
			console.log("错误，changeCameraDegree需要参数 degree")
			return
		}
		val degree = Ref.ObjectRef<Number>()
		degree.element = inputParams.getNumber("degree")
		console.log("插件层调整相机到${degree.toString()}度")
		runInMain(PowAmapallComponentChangeCameraDegree(degree, this))
	}

	/**
	 * Sets the logo's bottom margin to -100 directly on the calling thread, without going through
	 * runInMain.
	 */
	@JSMethod(uiThread = false)
	public fun hideLogo(){
		console.log("hideLogo调用")
		this.`$el`!!.map.uiSettings.setLogoBottomMargin(-100)
	}

	/**
	 * 根据手机屏幕象数（屏幕象素点）坐标输入为像素点的集合 获取其对应的经纬度坐标（Latitude、Longitude）。
	 * params 应为一个数组，其中每个对象都应该包含 x 和 y 属性
	 */
	@JSMethod( uiThread = false)
	public fun getLngLatByScreenPoint(params: String) {
		// Each array element must be an object with screen-pixel x and y. The map projection
		// converts each point, and the result is written back into that same object as lat and
		// lng. The whole array is then serialised and emitted as latLngByscreenPointRes. One bad
		// element ends the call with no event, even for points already converted.
		console.log("getLngLatByScreenPoint 调用")

		val pointsArray = JSON.parseArray(params)
		
		if (pointsArray == null) {
			console.log("错误，getLngLatByScreenPoint方法需要传入一个数组参数")
			return
		}

		val aMap = this.`$el`!!.map

		for (i in 0 until pointsArray.length.toInt()) {
			val point = pointsArray[i] as UTSJSONObject
			if (point == null) {
				console.log("错误，getLngLatByScreenPoint方法入参错误")
				return
			}
			if (point.get("x") == null || point.get("y") == null) {
				console.log("错误，getLngLatByScreenPoint方法需要参数lat和lng")
				return
			}

			// Pixel values are truncated to Int before projecting, so x = 120.8 becomes 120.
			val x = point.getNumber("x") !!.toInt()
			val y = point.getNumber("y") !!.toInt()
			val screenPoint = android.graphics.Point(x, y)
			val latLng = aMap.projection.fromScreenLocation(screenPoint)

			// 更新原对象的 lng 和 lat 属性
			point.set("lat", latLng.latitude)
			point.set("lng", latLng.longitude)
		}

		// 将包含结果的数组转换为JSON字符串
		val pointsString = JSON.stringify(pointsArray)

		// 在主线程中执行操作
		runInMain(fun() {
			this.`$emit`("latLngByscreenPointRes", pointsString)
		})
	}

	/**
	 * Works the reverse way of getLngLatByScreenPoint. Each object needs lat and lng and gets
	 * integer pixel x and y added from the projection, and the array is emitted as
	 * screenPointByLngLatRes. The projection is queried on the calling thread; only the emit is
	 * posted to the main thread. A missing field ends the call without emitting anything.
	 */
	@JSMethod( uiThread = false)
	public fun getScreenPointByLngLat(params: String) {
		console.log("getScreenPointByLngLat 调用")
		val latLngArray = JSON.parseArray(params)
		if (latLngArray == null) {
			console.log("错误，getScreenPointByLngLat方法需要传入一个数组参数")
			return
		}

		val aMap = this.`$el`!!.map

		for (i in 0 until latLngArray.length.toInt()) {
			val latLng = latLngArray[i] as UTSJSONObject
			if (latLng == null) {
				console.log("错误，getScreenPointByLngLat方法需要参数")
				return
			}
			if (latLng.get("lat") == null || latLng.get("lng") == null) {
				console.log("错误，getScreenPointByLngLat方法需要参数lat和lng")
				return
			}

			// 获取原obj中的坐标数据
			val lat = latLng.getNumber("lat")!!.toDouble()
			val lng = latLng.getNumber("lng")!!.toDouble()

			val latLngPoint = LatLng(lat, lng)
			val screenPoint = aMap.projection.toScreenLocation(latLngPoint)

			// 将计算得到的x, y坐标添加到原obj中
			latLng.set("x", screenPoint.x)
			latLng.set("y", screenPoint.y)
		}

		// 将包含结果的obj数组转换为JSON字符串
		val latLngString = JSON.stringify(latLngArray)

		runInMain(fun(){
			this.`$emit`("screenPointByLngLatRes", latLngString)		
		})

	}
	/**
	 * Builds the weighted points, the gradient and the HeatmapTileProvider on the calling thread.
	 * Only adding the tile overlay and storing it in heatMapLayers under id run on the main
	 * thread.
	 */
	@JSMethod( uiThread = false)
	public fun showHeatMap(params:String){
		//{
			// "points":[{"lat":1.2,"lng":23,"intensity":23},{...}],
			// "gradient":{
			// 	"colors": ["#FF0000", "#00FF00", "#0000FF", "#FF0000"],
			// 	  "startPoints": [0.2, 0.4, 0.6, 0.8]
			// },
			// "id":"heatMap1"
		//}
		
		console.log("showHeatMap调用")
	
		var paramsObj = JSON.parseObject(params)  // 将 params 转换为 JSONObject
		if(paramsObj == null){
			console.log("错误，showHeatMap方法需要参数")
			return
		}
		if(paramsObj.get("points") == null){
			console.log("错误，showHeatMap方法需要参数points")
			return
		}
		if(paramsObj.get("gradient") == null){
			console.log("错误，showHeatMap方法需要参数gradient")
			return
		}
		if(paramsObj.get("id") == null){
			console.log("错误，showHeatMap方法需要参数id")
			return
		}
	
		var pointsArray = paramsObj.getArray("points")!!
		var weightedLatLngList = UTSArray<WeightedLatLng>()   // 将 JSONArray 中的点转换为 WeightedLatLng 对象，并将它们添加到列表中
		for (i in 0 until pointsArray.length.toInt()) {
			var point = pointsArray[i] as UTSJSONObject
			// Intensity defaults to 1.0, so {"lat":30,"lng":120} weighs the same as a point with
			// an explicit intensity of 1.
			var intensity =  1.0
			// 判断point里面的intensity是否为undefined
			if(point.get("intensity") != null){
				intensity =  point.getNumber("intensity")!!.toDouble()
			}
			// A point missing lat or lng is skipped instead of aborting the call, so the layer is
			// drawn from the remaining points.
			if(point.get("lat") == null || point.get("lng") ==null){
				
				console.log("第${i}个参数经纬度是0，跳过")
				continue
			}
			var lat =  point.getNumber("lat")!!.toDouble()
			var lng =  point.getNumber("lng")!!.toDouble()
			var latLng = LatLng(lat,lng)
			weightedLatLngList.add(WeightedLatLng(latLng, intensity))
		}
	
		// 创建颜色渐变和起始点位的数组列表
		var gradientObj = paramsObj.getJSON("gradient")!!
		
		// colors and startPoints are paired by index and must have the same length; a missing
		// array or a length mismatch returns before any layer is added.
		if(gradientObj.get("colors") == null || gradientObj.get("startPoints") == null){
			console.log("错误，gradient需要参数colors和startPoints")
			return
		}
		var colors = gradientObj.getArray("colors")!!
		var startPoints = gradientObj.getArray("startPoints")!!
		if(!(colors.length == startPoints.length)){
			console.log("错误，gradient参数colors和startPoints长度不一致")
			return 
		}
		var colorList = UTSArray<Int>()
		var startPointList =  UTSArray<Float>()
		// Each colour string goes through Color.parseColor, which accepts forms such as "#RRGGBB"
		// and throws IllegalArgumentException for strings it does not recognise. Each start point
		// becomes a Float. With the sample above, the four colours pair with 0.2, 0.4, 0.6 and
		// 0.8.
		for (i in 0 until colors.length.toInt()) {
		    val colorString = colors[i] as String
		    val startPoint = startPoints[i] as Number
		    colorList.push(Color.parseColor(colorString))
		    startPointList.push(startPoint.toFloat())
		}
		// Gradient takes primitive arrays, hence the conversion from the UTS arrays to IntArray
		// and FloatArray.
		var colorArray = colorList.toIntArray()
		var startPointsArray = startPointList.toFloatArray()
		
		var gradient = Gradient(colorArray, startPointsArray)
	
		//  创建HeatmapTileProvider
		var providerBuilder = HeatmapTileProvider.Builder()
		providerBuilder.weightedData(weightedLatLngList)  //weightedData 接受一个列表，而不是 lambda 表达式
		providerBuilder.gradient(gradient)
		var heatMapTileProvider = providerBuilder.`build`()
		// 将HeatmapTileProvider添加到地图
		var tileOverlayOptions = TileOverlayOptions()
		tileOverlayOptions.tileProvider(heatMapTileProvider)
		
		// heatMapLayers holds one overlay per id. A repeated id stores the newer layer under that
		// key, and nothing in this block removes the older layer from the map.
		runInMain(fun(){
			var aMap = this.`$el`!!.map
			var tileOverlay = aMap.addTileOverlay(tileOverlayOptions)
			var id: String = paramsObj.getString("id")!!
			this.heatMapLayers.put(id,tileOverlay)  
			
		})

	
	}

	/**
	 * When params parses to null, every stored layer is passed to PowAmapallComponentRemoveHeatMap
	 * on the main thread. With {"id": ...} only that layer's overlay is removed, and a missing or
	 * unknown id does nothing.
	 */
	@JSMethod( uiThread = false)
	public fun removeHeatMap(params:String){
		console.log("removeHeatMap调用")
		var paramsObj = JSON.parseObject(params)
		if (paramsObj == null) {
			// 没有参数，移除所有热力图层
			console.log("没传参数，移除所有热力图层")
			console.log("移除所有热力图层${this.heatMapLayers.size}")
			runInMain(fun(){
				this.heatMapLayers.forEach(PowAmapallComponentRemoveHeatMap)
			})
		}else{
			// 检查参数中是否包含 id
			var idStr = paramsObj.getString("id") 
            idStr?.let { 
                // 移除指定ID的热力图层
				runInMain(fun(){
					var tileOverlay = this.heatMapLayers.get(it)
					if (tileOverlay != null) {
                        console.log("移除 id=${idStr}的热力图层")
                        tileOverlay.remove()
                    }
				})
				
            }
			
		}
	
	}
	/**
	 * Accepts {"icon": url} or {"iconBase64": data}. The current location type is read first so
	 * the replacement style keeps it. MyLocationStyle is rebuilt from scratch with a 2000 ms
	 * interval, because the whole style object is set at once. With neither key the style is
	 * rebuilt without a custom icon, which returns to the SDK default.
	 */
	@JSMethod( uiThread = false)
	public fun setMyLocationIcon(params:String){
		
	    // params格式为:{"icon":"http://localhost:60815/unpackage/resources/mylocation_white.png"} 或者{"iconBase64":"base64图片"}
		console.log("setMyLocationIcon调用 "+params)
		var  paramsObj :UTSJSONObject? = JSON.parseObject(params)
		
		if(paramsObj == null){
			console.log("错误，setMyLocationIcon方法需要参数")
			return
		}
		var mapView = this.`$el`!!
		var aMap = mapView.map;
		var iconUrl = paramsObj.getString("icon")
		var iconBase64 = paramsObj.getString("iconBase64")
		var locationType = aMap.getMyLocationStyle().getMyLocationType()
	   if(iconUrl != null || iconBase64 != null){
			// 创建一个新的 MyLocationStyle 对象
			
			bitmapDescriptorFromUrlOrBase64(iconUrl,iconBase64,fun(bitmapDescriptor: BitmapDescriptor?){
				// bitmapDescriptorFromUrlOrBase64 receives both sources and calls back with a
				// descriptor or null. On null the style is applied without an icon, the same as
				// the else branch.
				var myLocationStyle = MyLocationStyle()
				myLocationStyle.interval(2000)
				myLocationStyle.myLocationType(locationType)
				if (bitmapDescriptor != null) {
					myLocationStyle.myLocationIcon(bitmapDescriptor)
				}
				aMap.setMyLocationStyle(myLocationStyle)
				aMap.setMyLocationEnabled(true)
			})
	   }else{
			console.log("参数为空,恢复默认图标")
			var myLocationStyle = MyLocationStyle()
			myLocationStyle.interval(2000)
			myLocationStyle.myLocationType(locationType)
			aMap.setMyLocationStyle(myLocationStyle)
			aMap.setMyLocationEnabled(true)
	   }

	}

	/**
	 * The screenshot result arrives through the listener created in NVLoad, not as a return value;
	 * aMap is called on the calling thread.
	 */
	@JSMethod( uiThread = false)
	public fun mapScreenshot(){
		var mapView = this.`$el`!!
		var aMap = mapView.map;
		console.log("getMapScreenShot")
		aMap.getMapScreenShot(screenshotListener)
	}
	/**
	 * 设置地图语言，入参格式为{switchToLanguage:"中"/"英"}，非"中"时切换为英文
	 */
	@JSMethod(uiThread = false)
	public fun changeLanguage(params: String) {
		// Only the exact string "中" selects "zh_cn"; any other value, such as "英" or "zh", selects
		// "en". The language is set on the calling thread.
		console.log("设置地图语言",params)
		var paramsObj = JSON.parseObject(params)

		if (paramsObj == null) {
			console.log("错误，changeLanguage方法需要参数")
			return
		}

		var switchToLanguage = paramsObj.getString("switchToLanguage")
		if (switchToLanguage == null) {
			console.log("错误，changeLanguage方法需要参数switchToLanguage")
			return
		}
		
		var mapView = this.`$el`!!
		var aMap = mapView.map
		if(switchToLanguage == "中"){
			aMap.setMapLanguage("zh_cn")
		}else{
			aMap.setMapLanguage("en")
		}
		
	}

	/**
	 * 设置点位平滑移动
	 * Map<String,String> params {
	 * 
	 * id 移动点的id (String) 如果缓存中没有这个点，则会新建点。
	 * points 各点的经纬度 (Array<string>) 
	 * duration 持续时间 (int) 单位ms
	 * anchor 锚点 (String)
	 * icon 点位图标 (String) 
	 * iconWidth 图标宽 (double)
	 * iconHeight 图标高 (double)
	 * removeMarkerWhenFinish 移动完成是否删除点 (boolean)
	 * } */
	@JSMethod( uiThread = false)
	public fun addMoveAnimation(params: String){
		
		// 移动前判断点位id，缓存中没有点位对象就新建一个，有就直接利用

		console.log("设置点位平滑移动：",params)
		// 解析参数
		var paramsObj = JSON.parseObject(params)
		// Validation runs on the calling thread. Parsing the points, looking up the id and
		// creating or reusing the marker all run on the main thread. Each point is a "lng,lat"
		// string, trimmed and swapped, so "120.1, 30.2" becomes LatLng(30.2, 120.1).
		if(paramsObj == null){
			console.log("错误，addMoveAnimation方法需要参数")
			return
		}
		// 校验参数
		// id不能为空
		var id = paramsObj.getString("id")
		if(id == null){
			console.log("错误，addMoveAnimation方法需要参数id")
			return
		}
		// points不能为空
		var points = paramsObj.getArray("points") as UTSArray<String>?
		if(points == null){
			console.log("错误，addMoveAnimation方法需要参数points")
			return
		}
		// duration不能为空
		var duration = paramsObj.getNumber("duration")
		if(duration == null){
			console.log("错误，addMoveAnimation方法需要参数duration")
			return
		}
		var anchor = paramsObj.getString("anchor")
		// removeMarkerWhenFinish is read as a nullable Boolean; only true installs the listener
		// that removes the marker at the end.
		var removeMarkerWhenFinish =  paramsObj.getBoolean("removeMarkerWhenFinish")

		runInMain(fun(){
			// 先在缓存中查找此id的点位
			var cachedItem = this.markersCache.find(fun(markerItem: Map<String, Any>): Boolean {
				return markerItem.get("id") == id
			})
			var posList = UTSArray<LatLng>();
			
			for (i in 0 until points.length.toInt()) {
		        val lngText = points.get(i).split(",").get(0).trim()
		        val latText = points.get(i).split(",").get(1).trim()
		        val lng = parseFloat(lngText)
		        val lat = parseFloat(latText)
		        val pos = LatLng(lat.toDouble(), lng.toDouble())
		        posList.push(pos)
		    }

			// 定义启动平滑移动的函数
	        val startSmooth = fun(smooth: MovingPointOverlay){
				// startSmooth is shared by the new-marker and cached-marker paths. It replaces the
				// overlay's route with posList, sets the duration, installs the removal listener
				// when requested and starts the movement.
				smooth.setPoints(posList)
				// setTotalDuration takes whole seconds, so the millisecond duration is
				// integer-divided: 2500 ms becomes 2 s, and anything under 1000 ms becomes 0.
				smooth.setTotalDuration(duration.toInt() / 1000)
				if (removeMarkerWhenFinish == true) {
					smooth.setMoveListener(object : MovingPointOverlay.MoveListener {
						override fun move(distance: Double) {
							// A reported distance of zero or less is treated as the end of the
							// run. The marker is then removed and the cache entry with this id is
							// spliced out on the main thread, so a later call with the same id
							// creates a fresh marker.
							if (distance <= 0.0) {
								runInMain(fun(){
									smooth.removeMarker()
									val finishedIndex = this@PowAmapallComponent.markersCache.indexOfFirst { markerItem -> markerItem.get("id") == id }
									if (finishedIndex != -1) {
										this@PowAmapallComponent.markersCache.splice(finishedIndex, 1)
									}
								})
							}
						}
					})
				}
				smooth.startSmoothMove()
			}

			// For a new id the marker starts at the first point, so points must not be empty here.
			// The icon is chosen before the marker is built: a decoded iconBase64 comes first,
			// then an http icon downloaded on the "io" dispatcher. In any other case the SDK
			// default icon is used.
			if (cachedItem == null) {
				console.log("缓存没有点"+ id+"，新建一个")
				var markerOp = MarkerOptions().position(posList.get(0))
				var map = this.`$el`!!.map

				// Common final step of every icon path. It applies the optional center anchor,
				// adds the marker, wraps it in a MovingPointOverlay, caches id, marker, the parsed
				// params and the overlay, and starts the move. Each caller reaches it through
				// runInMain.
				val createAndAddMarker = fun(){
					if (anchor == "center") {
						markerOp.anchor(0.5f, 0.5f)
					}
					val marker = map.addMarker(markerOp)
					val smooth = MovingPointOverlay(map, marker)
					var cacheItem = Map<String, Any>()
					cacheItem.set("id", id)
					cacheItem.set("marker", marker)
					cacheItem.set("info", paramsObj)
					cacheItem.set("smooth", smooth)
					this.markersCache.push(cacheItem)
					startSmooth(smooth)
				}
				
				var iconPath = paramsObj.getString("icon")
				var iconBase64 = paramsObj.getString("iconBase64")
				var bitMap : Bitmap?
				if(iconBase64 != null){
					bitMap = powuts.base64ToBitmap(iconBase64)
					
				}else{
					bitMap = null
				}
				// iconWidth and iconHeight scale only a downloaded icon, and only when both are
				// given; a base64 icon is used at its decoded size.
				var iconWidth = paramsObj.getNumber("iconWidth")
				var iconHeight = paramsObj.getNumber("iconHeight")
				
				console.log("转出来的base64是否为空:${bitMap == null}")

				if(bitMap != null){
					val bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitMap)
					markerOp.icon(bitmapDescriptor)
					runInMain(fun(){ createAndAddMarker() })
					
				} else if(iconPath != null){
					if (iconPath.startsWith("http")){
						// A failed download is logged, and the marker is still created with
						// whatever icon markerOp already has.
						UTSAndroid.getDispatcher("io").async(fun(param: Any?){
							try {
								val inputStream = URL(iconPath).openStream()
								var iconBitmap = BitmapFactory.decodeStream(inputStream)
								inputStream.close()
								if (iconBitmap != null) {
									if (iconWidth != null && iconHeight != null) {
										iconBitmap = Bitmap.createScaledBitmap(iconBitmap, iconWidth.toInt(), iconHeight.toInt(), true)
									}
									markerOp.icon(BitmapDescriptorFactory.fromBitmap(iconBitmap))
								}
							} catch (e: Exception) {
								console.log(e)
							}
							runInMain(fun(){ createAndAddMarker() })
						},null)
					}else{
						runInMain(fun(){ createAndAddMarker() })
					}
					
				}else{
					runInMain(fun(){ createAndAddMarker() })
				}
					
			} else{
				// A marker from addMarkers gets its MovingPointOverlay on its first move.
				val smooth = (cachedItem.get("smooth") ?: MovingPointOverlay(this.`$el`!!.map, cachedItem.get("marker") as Marker)) as MovingPointOverlay
				cachedItem.set("smooth", smooth)
				startSmooth(smooth)

			}
		})
	}

	@JSMethod( uiThread = false)
	public fun setMapType(params: String) {
		console.log("设置地图图层类型：", params)
		val pm = JSON.parseObject(params)

		if (pm == null) {
			console.log("错误，setMapType方法需要参数")
			return
		}
		var mapType = pm.getString("mapType")
		if (mapType == null) {
			console.log("错误，setMapType方法需要参数mapType")
			return
		}
		var aMap = this.`$el`!!.map
        // The name is compared case-insensitively, so "Satellite" and "SATELLITE" both select the
        // satellite type. An unrecognised name leaves the map type unchanged, and the assignment
        // runs on the calling thread.
        if (mapType.toLowerCase() == "normal") {  // 普通地图
			aMap.mapType = AMap.MAP_TYPE_NORMAL
        } else if (mapType.toLowerCase() == "navi") {   // 导航地图
            aMap.mapType = AMap.MAP_TYPE_NAVI
        } else if (mapType.toLowerCase() == "satellite") {  // 卫星地图
			aMap.mapType = AMap.MAP_TYPE_SATELLITE
        } else if (mapType.toLowerCase() == "night") { // 夜景地图
            aMap.mapType = AMap.MAP_TYPE_NIGHT
        }else if (mapType.toLowerCase() == "bus") { // 公交地图
            aMap.mapType = AMap.MAP_TYPE_BUS
        }else if (mapType.toLowerCase() == "navinight") { // 导航夜景地图
            aMap.mapType = 6
        }

		
	}
	
	/**
	 * 设置是否展示比例尺
	 */
	@JSMethod( uiThread = false)
	public fun showScaleSize(show: Boolean) {
		// Sets the scale-bar flag in uiSettings on the main thread.
		console.log("设置是否展示比例尺："+show)
		runInMain(fun(){
			var aMap = this.`$el`!!.map
			aMap.uiSettings.isScaleControlsEnabled = show
		})
		
	}

	/**
	 * 根据所给范围，缩放地图，使得所有点都在范围内。
	 * paddings 范围，其中每个参数为int类型，格式为{paddingLeft: int, paddingRight: int, paddingTop: int, paddingBottom: int}
	 * markers 包含的点位数组，每项需含缓存中点位的 id
	 * 
	 */
	@JSMethod( uiThread = false)
	public fun setVisibleIncludeMarkers(params: String) {
		// The four paddings default to 0 and animated to false. Only ids found in markersCache
		// contribute, each through its marker's current position. With
		// {"markers":[{"id":"a"},{"id":"zz"}]} and only "a" cached, the bounds cover just "a".
		console.log("缩放地图范围")
		
		var paramsObj = JSON.parseObject(params)
		if(paramsObj == null){
			console.log("错误，setVisibleIncludeMarkers方法需要参数")
			return
		}
		console.log("读取参数")
		var paddingLeft = paramsObj.getNumber("paddingLeft") ?: 0
		var paddingRight = paramsObj.getNumber("paddingRight") ?: 0
		var paddingTop = paramsObj.getNumber("paddingTop") ?: 0
		var paddingBottom = paramsObj.getNumber("paddingBottom") ?: 0
		var markers = paramsObj.getArray("markers") as UTSArray<UTSJSONObject>
		var animated = paramsObj.getBoolean("animated") ?: false

		console.log("读取到edge，开始读取markers")
		var builder = LatLngBounds.Builder()
		var included = false

		// 使用for循环遍历markers数组
		for (i in 0 until markers.length.toInt()) {
		    val marker = markers[i]
		    
			var markerId = marker.getString("id")
			// some stops at the first cache entry with the id, so a duplicated id contributes one
			// position.
			markersCache.some(fun(markerItem: Map<String, Any>, index: Number): Boolean {
				if (markerItem.get("id") == markerId) {
					builder.include((markerItem.get("marker") as Marker).position)
					included = true
					return true
				}
				return false
			})
		}
		// builder.build() gives no bounds without an included point, so at least one markers id
		// must match a cached marker.
		if (!included) {
			console.log("错误，setVisibleIncludeMarkers的markers中没有已添加的点位")
			return
		}
		
		runInMain(fun(){
			var aMap = this.`$el`!!.map
			// newLatLngBoundsRect takes left, right, top and bottom in that order, matching the
			// four paddings read above.
			var cameraUpdate = CameraUpdateFactory.newLatLngBoundsRect(builder.build(), paddingLeft.toInt(), paddingRight.toInt(), paddingTop.toInt(), paddingBottom.toInt())
			if (animated) {
				aMap.animateCamera(cameraUpdate)
			} else {
				aMap.moveCamera(cameraUpdate)
			}
		})
	}

	

	/**
	 * lat, lng and radius are all required; if any is missing the call only logs. Colours go
	 * through Color.parseColor, so a malformed colour string throws before anything reaches the
	 * map. The circle is added and cached with the parsed params under "info" on the main thread.
	 */
	@JSMethod( uiThread = false)
	public fun drawCircle(params: String) {
		console.log("绘制圆")
		var circleObj = JSON.parseObject(params)
		if(circleObj == null){
			console.log("错误，drawCircle方法需要circle参数")
			return
		}
		
		var id = circleObj.getString("id")
		if(id == null) {
            console.log("错误，drawCircle方法需要id参数")
            return
        } else {
            console.log("id 不为空，插件层添加圆形:${params}")
        }
		
		var lat = circleObj.getNumber("lat") 
		var lng = circleObj.getNumber("lng")
		var radius = circleObj.getNumber("radius")
		

		if (lat != null && lng != null && radius != null) {
			var circleOptions = CircleOptions();
			var center = LatLng(lat.toDouble(), lng.toDouble())
			circleOptions.center(center);
			circleOptions.radius(radius.toDouble());
			
			var lineWidth = circleObj.getNumber("lineWidth")
			if( lineWidth != null) circleOptions.strokeWidth(lineWidth.toFloat());
			
			var fillColor = circleObj.getString("fillColor")
			if(fillColor != null) circleOptions.fillColor(Color.parseColor(fillColor));
			
			var strokeColor = circleObj.getString("strokeColor")
			if(strokeColor != null) circleOptions.strokeColor(Color.parseColor(strokeColor));
			
			var zIndex = circleObj.getNumber("zIndex")
			if(zIndex != null) circleOptions.zIndex(zIndex.toFloat());
			
	
			runInMain(fun(){
				val aMap = this.`$el`!!.map
				val circle = aMap.addCircle(circleOptions)
				// 将 id 和 Circle 对象保存到 circlesCache 中
				var circlesCacheItem = Map<String, Any>()
				circlesCacheItem.set("id",id)
				circlesCacheItem.set("circle",circle)
				circlesCacheItem.set("info",circleObj)
		
				circlesCache.push(circlesCacheItem)
				
			})
			
		} else{
			console.log("错误，drawCircle需要传入lat, lng, radius参数")
		}
	}



	/**
	 * Finds the first cache entry whose id matches, removes that Circle from the map and splices
	 * the entry out, all on the main thread. An unknown id changes nothing.
	 */
	@JSMethod( uiThread = false)
	public fun removeCircle(params: String) {
		console.log("删除圆")
		// 解析 JSON 字符串
		val inputObj = JSON.parseObject(params)
		if(inputObj == null){
			console.log("错误，removeCircle方法需要参数")
			return
		}
		
		// 提取 ID
		val id = inputObj.getString("id") 
		if(id == null) {
            console.log("错误，removeCircle方法需要id参数")
            return
        } 
		runInMain(fun(){
			var index = -1
			for (i in 0 until this.circlesCache.length.toInt()) {
            	val circleMap = this.circlesCache.get(i)
            	if (circleMap.get("id") as String == id) {
            	    index = i
            	    break
            	}
        	}
			
			if (index != (-1)) {
				console.log("找到并删除指定id的圆：${id}")
				val circle = this.circlesCache.get(index).get("circle") as Circle
				circle.remove()
			}
			if (index != (-1)) {//如果circlesCache里存在这项，才将其删除
				this.circlesCache.splice(index, 1)//将索引为index的那项删除
			}
			
		})
		
		
	}

	/**
	 * Removes every cached circle from the map and then empties the cache within one main-thread
	 * block.
	 */
	@JSMethod( uiThread = false)
	public fun removeAllCircles() {
		console.log("删除所有圆")

		runInMain(fun(){
			for (circleItem in this.circlesCache) {
	        	// 如果 "circle" 存在且不为空，就移除这个圆
	        	val circle = circleItem.get("circle") as Circle
	        	if (circle != null) {
	        	    circle.remove()
	       		}
	    	}

			this.circlesCache.clear()
			
		})
		
		

	}

	/**
	 * points is an array of "lng,lat" strings. Each string is split and swapped into LatLng(lat,
	 * lng), so "116.40,39.90" becomes LatLng(39.90, 116.40). The style options are applied only
	 * when present, and the polygon is added and cached under id on the main thread.
	 */
	@JSMethod( uiThread = false)
	public fun drawPolygon(params: String) {
		console.log("绘制多边形")
		var polygonObj = JSON.parseObject(params)
		if(polygonObj == null){
			console.log("错误，drawPolygon方法需要参数")
			return
		}
		var id = polygonObj.getString("id")
		if(id == null) {
            console.log("错误，drawPolygon方法需要id参数")
            return
        } else {
            console.log("插件层添加多边形:${params}")
        }
		
		var points = polygonObj.getArray("points") as UTSArray<String>
		var polygonPoints = UTSArray<LatLng>()
		for (p in 0 until points.length.toInt()) {
            var lnglatStr = points.get(p)
            var lng = parseFloat(lnglatStr.split(",")[0]).toDouble()
            var lat = parseFloat(lnglatStr.split(",")[1]).toDouble()
            polygonPoints.push(LatLng(lat, lng))
			console.log("添加多边形边界点：("+lng+","+lat+")")
        }
		
		var polygonOptions = PolygonOptions()
		polygonOptions.addAll(polygonPoints);
		var lineWidth = polygonObj.getNumber("lineWidth")
		if( lineWidth != null){
			polygonOptions.strokeWidth(lineWidth.toFloat());
			console.log("设置线宽：${lineWidth}")
		}
		
		var strokeColor = polygonObj.getString("strokeColor")
		if(strokeColor != null) polygonOptions.strokeColor(Color.parseColor(strokeColor));
		var fillColor = polygonObj.getString("fillColor")
		if(fillColor != null) polygonOptions.fillColor(Color.parseColor(fillColor));
		
		var zIndex = polygonObj.getNumber("zIndex")
		if(zIndex != null) polygonOptions.zIndex(zIndex.toFloat()); 

		runInMain(fun(){
			val polygon = this.`$el`!!.map.addPolygon(polygonOptions)
			var polygonsCacheItem = Map<String, Any>()
			polygonsCacheItem.set("id",id)
			polygonsCacheItem.set("polygon",polygon)
			polygonsCacheItem.set("info",polygonObj)
			this.polygonsCache.push(polygonsCacheItem)
		})
		
		
	}

	/**
	 * Same lookup as removeCircle: the first polygon entry with the id is removed from the map and
	 * spliced out on the main thread.
	 */
	@JSMethod( uiThread = false)
	public fun removePolygon(params: String) {
		console.log("删除多边形")
		// 解析 JSON 字符串
		val inputObj = JSON.parseObject(params)
		if(inputObj == null){
			console.log("错误，removePolygon方法需要参数")
			return
		}
		
		// 提取 ID
		val id = inputObj.getString("id") 
		if(id == null) {
            console.log("错误，removePolygon方法需要id参数")
            return
        } 
		runInMain(fun(){
			var index = -1
			for (i in 0 until this.polygonsCache.length.toInt()) {
            	val polygonMap = this.polygonsCache.get(i)
            	if (polygonMap.get("id") as String == id) {
            	    index = i
            	    break
            	}
        	}
			
			if (index != (-1)) {
				console.log("找到并删除指定id的多边形：${id}")
				val polygon = this.polygonsCache.get(index).get("polygon") as Polygon
				polygon.remove()
			}
			if (index != (-1)) {//如果polygonsCache里存在这项，才将其删除
				this.polygonsCache.splice(index, 1)//将索引为index的那项删除
			}
			
		})

		
	}

	/**
	 * Removes every cached polygon from the map and then clears the cache on the main thread.
	 */
	@JSMethod( uiThread = false)
	public fun removeAllPolygons() {
		console.log("删除所有多边形")
		runInMain(fun(){
			for (polygonItem in this.polygonsCache) {
	        	// 如果 "polygon" 存在且不为空，就移除这个多边形
	        	val polygon = polygonItem.get("polygon") as Polygon
	        	if (polygon != null) {
	        	    polygon.remove()
	       		}
	    	}

			this.polygonsCache.clear()
		})
		
		
	}

	/**
	 * Removes every cached polyline from the map and then clears the cache on the main thread.
	 */
	@JSMethod( uiThread = false)
	public fun removeAllPolylines() {
		console.log("删除所有折线")
		runInMain(fun(){
			for (polylineItem in this.polylinesCache) {
	        	// 如果 "polyline" 存在且不为空，就移除这个折线
	        	val polyline = polylineItem.get("polyline") as Polyline
	        	if (polyline != null) {
	        	    polyline.remove()
	       		}
	    	}
			
			this.polylinesCache.clear()
		})
		

	}
		
	/**
	 * Removes the first polyline entry whose id matches, both from the map and from
	 * polylinesCache, on the main thread.
	 */
	@JSMethod( uiThread = false)
	public fun removePolyline(params: String) {
		
		var removePmObj = JSON.parseObject(params)
		if(removePmObj == null){
			console.log("错误，removePolyline方法需要line参数")
			return
		}
		var id = removePmObj.getString("id")   
		if(id == null) {
            console.log("错误，removePolyline方法需要id参数")
            return
        }
		runInMain(fun(){
			var index = -1
			for (i in 0 until this.polylinesCache.length.toInt()) {
            	val polylineMap = this.polylinesCache.get(i)
            	if (polylineMap.get("id") as String == id) {
            	    index = i
            	    break
            	}
        	}
			
			if (index != -1) {
				console.log("找到并删除指定id的折线：${id}")
				val polyline = this.polylinesCache.get(index).get("polyline") as Polyline
				polyline.remove()
			}
			if (index != (-1)) {//如果polylinesCache里存在这项，才将其删除
				this.polylinesCache.splice(index, 1)//将索引为index的那项删除
			}
			
		})
		
	}

	

	/**
	 * Uses the same "lng,lat" point format as drawPolygon. width, color, isDottedLine, zIndex and
	 * a base64 texture are optional, and the polyline is added and cached under id on the main
	 * thread.
	 */
	@JSMethod( uiThread = false)
	public fun drawPolyline(params: String) {
		
		var polylineObj = JSON.parseObject(params)

		if(polylineObj == null){
			console.log("错误，drawPolyline方法需要line参数")
			return
		}
		var id = polylineObj.getString("id")

		if(id == null) {
            console.log("错误，drawPolyline方法需要id参数")
            return
        } else {
            console.log("插件层添加折线:${params}")
        }

		var points = polylineObj.getArray("points") as UTSArray<String>
		
		var polylinePoints = UTSArray<LatLng>()
		for (p in 0 until points.length.toInt()) {
            var lnglatStr = points.get(p)
            var lng = parseFloat(lnglatStr.split(",")[0]).toDouble()
            var lat = parseFloat(lnglatStr.split(",")[1]).toDouble()
            polylinePoints.push(LatLng(lat, lng))
			console.log("添加折线点：("+lng+","+lat+")")
        }
		
		var polyline = PolylineOptions()
		polyline.addAll(polylinePoints);
		var width = polylineObj.getNumber("width")
		if( width != null){
			polyline.width(width.toFloat());
			console.log("设置线宽：${width}")
		}
		
		var color = polylineObj.getString("color")
		if(color != null) polyline.color(Color.parseColor(color));	
		var isDottedLine = polylineObj.getBoolean("isDottedLine")
		if(isDottedLine != null) polyline.setDottedLine(isDottedLine); 
		
		// A texture that decodes to null is ignored, and the polyline keeps its plain colour.
		var texture = polylineObj.getString("texture")
		if (texture != null) {
		    var bitmap = powuts.base64ToBitmap(texture)
		    if (bitmap != null) {
		        val bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
		        polyline.setCustomTexture(bitmapDescriptor)
		    }
		}
		
		var zIndex = polylineObj.getNumber("zIndex")
		if( zIndex != null){
			polyline.zIndex(zIndex.toFloat());
		}
	
	
		runInMain(fun(){
			val polylineRes = this.`$el`!!.map.addPolyline(polyline)
			// 将 id 和 polylineRes 保存到 polylinesCache 中
			var polylinesCacheItem = Map<String, Any>()
			polylinesCacheItem.set("id",id)
			polylinesCacheItem.set("polyline",polylineRes)
			polylinesCacheItem.set("info",polylineObj)
			this.polylinesCache.push(polylinesCacheItem)
		})	
		
	}

	/**
	 * Either bound may be given alone, and only the supplied ones are applied, so {"min":3} leaves
	 * the maximum zoom unchanged.
	 */
	@JSMethod( uiThread = false)
	public fun setMinAndZoomLevel(params: String) {
		var pmObj = JSON.parseObject(params)

		if (pmObj == null) {
			console.log("错误，setMinAndZoomLevel方法需要min或者max参数")
			return
		}
		var minZoomLevel = pmObj.getNumber("min")
		var maxZoomLevel = pmObj.getNumber("max")
		
		 if (maxZoomLevel == null && minZoomLevel == null) {
			console.log("错误，setMinAndZoomLevel方法需要min或者max参数")
			return
		}
		console.log("插件层设置允许缩放的范围：${minZoomLevel?.toFloat()}-${maxZoomLevel?.toFloat()}")
		runInMain(fun(){
			
			var mapView = this.`$el`!!
			var aMap = mapView.map;
			if(minZoomLevel != null) aMap.setMinZoomLevel(minZoomLevel.toFloat())
			if(maxZoomLevel != null) aMap.setMaxZoomLevel(maxZoomLevel.toFloat())
		})
		

	}


	/**
	 * 删除点,参数为一个点的数组
	 */
	@JSMethod( uiThread = false)
	public fun removeSomeMarkers(params: String) {
		
		// Takes an array of objects with an id. Each requested id removes at most one marker, the
		// first cache match. The marker is removed from the map inside the some callback, and the
		// entry is spliced only after some returns, so the scan's indexes are not shifted while it
		// runs.
		var paramsObjArray = JSON.parseArray(params)
		if(paramsObjArray == null){
			console.log("错误，removeMarkers方法需要markers参数")
			return
		}

		console.log("插件层删除marker:${params}")

		runInMain(fun(){
			// 遍历所有待删除点
			for (i in 0 until paramsObjArray.length.toInt()) {
				// Reset for each requested id; -1 means no cache entry matched, and nothing is
				// spliced.
				var markerIndex: Number = -1
				// 这个要删除的点，与cache里比较，如果cache里有的，就从地图上删除并把索引记录下来
		        var paramsObj = paramsObjArray.get(i) as UTSJSONObject

				this.markersCache.some(fun(markerItem: Map<String, Any>, index: Number): Boolean {
					if (markerItem.get("id") == paramsObj.getString("id")) {
						(markerItem.get("marker") as Marker).remove()//删除高德地图上的marker
						markerIndex = index
						return true
					}
					return false
				})  //如果找不到，index仍是-1

				console.log("删除index是${markerIndex.toString()}的marker")
				if (markerIndex != (-1)) {//如果markers里存在这项，才将其删除
					this.markersCache.splice(markerIndex, 1)//将索引为index的那项删除
				}
			} 
		})

	}

	/**
	 * Every cached entry is expected to hold a Marker under "marker". Each marker is removed from
	 * the map, and the array is then cleared in place, so the listeners' shared reference stays
	 * valid.
	 */
	@JSMethod( uiThread = false)
	public fun removeAllMarkers() {
		console.log("删除所有markers")
		runInMain(fun(){
			for (i in 0 until this.markersCache.length.toInt()) {
				(this.markersCache.get(i).get("marker") as Marker).remove()
			}
			
			this.markersCache.clear()
		})
	}

	/**
	 * Draws each marker as one horizontal row of Android views: a left part, a 10 px spacer and
	 * the right text. The left part is a square image from leftTitleBase64 or a styled square text
	 * box showing leftTitle. The row becomes the marker icon, and the anchor is computed so the
	 * centre of the left part sits on the coordinate. Views are built on the calling thread; only
	 * adding and caching the marker runs on the main thread.
	 */
	@JSMethod( uiThread = false)
	public fun addMarkersWithHorizontalCallout(params: String){
		
		var array = JSON.parseArray(params)
		
		if(array == null){
			console.log("错误，addMarkersWithHorizontalCallout方法需要参数")
			return
		}
		
		console.log("插件层添加marker并附带右边文字:${params}")
		for (i in 0 until array.length.toInt()) { 
			var mkobj = array.get(i) as UTSJSONObject
			var leftContent = mkobj.getString("leftTitle") ?: ""  // 处理null情况
			var rightContent = mkobj.getString("rightTitle") ?: ""    // 处理null情况
			var latitude = mkobj.getNumber("lat")
			var longitude = mkobj.getNumber("lng")
			var id = mkobj.getString("id")
			var markerHeight = mkobj.getNumber("height")
			var leftIconBase64 = mkobj.getString("leftTitleBase64")    // 左侧图标 - base64
			


			// A validation error returns from the whole method. Items before the faulty one are
			// already queued, and items after it are never added.
			if (latitude == null) {
				console.log("错误，addMarkersWithHorizontalCallout 方法需要lat参数，数字类型")
				return
			}
			if (longitude == null) {
				console.log("错误，addMarkersWithHorizontalCallout 方法需要lng参数，数字类型")
				return
			}
			if (id == null) {
				console.log("错误，addMarkersWithHorizontalCallout 方法需要id参数")
				return
			}
			// height sets both sides of the left square in pixels and defaults to 90.
			if (markerHeight == null) {
				markerHeight = 90  //设置默认值
			}

		
			val latLng = LatLng(latitude.toDouble(), longitude.toDouble())

			// leftTitle and rightTitle are also set as the marker's title and snippet, besides
			// being drawn into the icon view.
			var markerOp = MarkerOptions().position(latLng).title(leftContent).snippet(rightContent)
			var layerOrder = mkobj.getNumber("zIndex")

			if (layerOrder != null) {
				markerOp.zIndex(layerOrder.toFloat())
			}

			var aMap = this.`$el`!!.map
			
			var layout = LinearLayout(UTSAndroid.getUniActivity()!!)
		    layout.setGravity(Gravity.CENTER_VERTICAL)
		   	
			// 先处理左边图标
			if (leftIconBase64 != null) {
                // The decoded image is scaled to a height × height square, 90 × 90 px by default,
                // whatever its original aspect ratio. A string that fails to decode ends the whole
                // method, the same as a validation error.
                val bitmap = powuts.base64ToBitmap(leftIconBase64)
                console.log("转出来的base64是否为空:${bitmap == null}")
                if (bitmap == null) return
				console.log("icon图片转成宽${markerHeight}px,高${markerHeight}px")
                // 计算图标尺寸
                val dstWidth = markerHeight.toInt()
                val dstHeight = markerHeight.toInt()
                val scaledBitmap = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true)
				val ivLeft = ImageView(UTSAndroid.getUniActivity()!!)
                ivLeft.setImageBitmap(scaledBitmap)
				layout.addView(ivLeft)
			}else{
				// Without an image, the left part is a centred text box of height × height px.
				// Colour, size, corner radius, border, fill and padding are each applied only when
				// given.
				var ivLeft = TextView(UTSAndroid.getUniActivity()!!)
				layout.addView(ivLeft)
				// Horizontal places the left view, the spacer and the right text in one row.
				layout.setOrientation(LinearLayout.HORIZONTAL)
				console.log("自定义横向callout,id:"+id)
				
				ivLeft.setText(leftContent)
				ivLeft.setHeight(markerHeight.toInt())
				ivLeft.setWidth(markerHeight.toInt())
				var leftFontColor  = mkobj.getString("leftFontColor") 
				if(leftFontColor != null) ivLeft.setTextColor(Color.parseColor(leftFontColor));

				var leftFontSize = mkobj.getNumber("leftFontSize")   
				if( leftFontSize != null) ivLeft.setTextSize(leftFontSize.toFloat()) ;

				ivLeft.setGravity(Gravity.CENTER)
				ivLeft.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)

				//设置ivLeft背景的圆角
		        var leftBackground = GradientDrawable()  // 创建带有角度和颜色的形状
		        leftBackground.setShape(GradientDrawable.RECTANGLE)
		        
		        var borderRadius = mkobj.getNumber("leftBorderRadius")  
				if( borderRadius != null) leftBackground.setCornerRadius(borderRadius.toFloat());

				// 边框宽度和颜色
				var borderWidth = mkobj.getNumber("leftBorderWidth")
				var borderColor = mkobj.getString("leftBorderColor")
				
				var fillColor = mkobj.getString("leftBgColor")
				var leftBgTextPadding = mkobj.getNumber("padding")  
				
				// 边框颜色（仅当宽度存在时需要）
				if (borderWidth != null && borderColor != null) {
					// The border is drawn only when both leftBorderWidth and leftBorderColor are
					// present, and the width is truncated to whole pixels.
					var colorValue = Color.parseColor(borderColor)
					leftBackground.setStroke(borderWidth.toInt(), colorValue)
				}
				// 填充颜色
				if (fillColor != null) {
					var fillColorInt = Color.parseColor(fillColor)
					leftBackground.setColor(fillColorInt)

				}
				ViewCompat.setBackground(ivLeft, leftBackground)

				if(leftBgTextPadding != null) ivLeft.setPadding(leftBgTextPadding.toInt(), leftBgTextPadding.toInt(), leftBgTextPadding.toInt(), leftBgTextPadding.toInt())
				

				
			}
			

            // 添加少许间隔
		    val space = View(UTSAndroid.getUniActivity()!!)
		    // The spacer is fixed at 10 px wide, and the anchor calculation below adds the same
		    // 10.
		    val lp = LinearLayout.LayoutParams(10, ViewGroup.LayoutParams.MATCH_PARENT)
			space.layoutParams = lp
		    layout.addView(space)

			var ivRight = TextView(UTSAndroid.getUniActivity()!!)

			layout.addView(ivRight)
			
			ivRight.setGravity(Gravity.CENTER_VERTICAL)
			ivRight.setText(rightContent)


			var rightFontColor = mkobj.getString("rightFontColor") 
			if(rightFontColor != null) ivRight.setTextColor(Color.parseColor(rightFontColor));

			var rightFontSize = mkobj.getNumber("rightFontSize")   
			if( rightFontSize != null) ivRight.setTextSize(rightFontSize.toFloat()) ;
			ivRight.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START)	

			//设置ivRight背景的圆角
		    var rightBackground = GradientDrawable()  // 创建带有角度和颜色的形状
		    rightBackground.setShape(GradientDrawable.RECTANGLE)
		    // 设置圆角半径（像素）
		    var rightBgBorderRadius = mkobj.getNumber("rightBorderRadius")  
			if( rightBgBorderRadius != null) rightBackground.setCornerRadius(rightBgBorderRadius.toFloat());
			// 填充颜色
			var rightFillColor = mkobj.getString("rightBgColor")


			var rightBgTextPadding = mkobj.getNumber("rightBgTextPadding")  
			if (rightFillColor != null) {
				console.log("设置右侧背景色"+rightFillColor)
				rightBackground.setColor(Color.parseColor(rightFillColor))
			}
			ViewCompat.setBackground(ivRight, rightBackground)
			if(rightBgTextPadding != null) ivRight.setPadding(rightBgTextPadding.toInt(), rightBgTextPadding.toInt(), rightBgTextPadding.toInt(), rightBgTextPadding.toInt())
			// 添加阴影效果
			var needTextShadow = mkobj.getBoolean("needShadow")

			// Only needShadow true raises the right text with an elevation and translationZ of 20.
			if(needTextShadow != null){
				if (needTextShadow == true) {
					console.log("设置右侧文字阴影")

					val elevation = 20f  // 调整阴影大小
			        ivRight.elevation = elevation
			        ivRight.translationZ = elevation
				}
			}	
			
			// fromView draws the layout into the icon bitmap, so later changes to these views do
			// not reach the marker.
			markerOp.icon(BitmapDescriptorFactory.fromView(layout))

		    // 计算覆盖物宽度，并确定anchor位置，让左侧图标中心对齐标注点
			// 统一获取Activity引用
			val activity = UTSAndroid.getUniActivity()
			// scaledDensity converts sp to px. For example, rightFontSize 14 on a device with
			// scaledDensity 3 is measured at 42 px.
			var fontScale = activity!!.resources.displayMetrics.scaledDensity
            
            // The right text is measured with the same scaled font size TextView applies to
            // setTextSize, so the measured width matches the drawn text. Without rightFontSize,
            // the TextView's default size is measured.
            var scaledFontSize = rightFontSize?.times(fontScale) ?: ivRight.textSize
            
            // 创建Paint对象并设置文字大小
            var paint = Paint().apply {
                setTextSize(scaledFontSize.toFloat())
                setTypeface(Typeface.DEFAULT)
            }
            // 测量rightContent的实际宽度
            var textWidth = paint.measureText(rightContent)  
			
            // markerWidth estimates the row width as left square + spacer + right text. With
            // height 90 and right text measured at 110 px, markerWidth is 210 and anchorX is 45 /
            // 210 ≈ 0.214, which puts the centre of the left square on the coordinate. anchorY 0.5
            // centres the row vertically.
            var markerWidth = markerHeight + 10 + textWidth
            
			var relativeHorizontal = (markerHeight / 2.0)/markerWidth
			var relativeVertical = 0.5
			
			console.log("自定义横向callout,markerWidth:"+markerWidth+",anchorX:"+relativeHorizontal+",anchorY:"+relativeVertical)
			markerOp.anchor(relativeHorizontal.toFloat(), relativeVertical.toFloat()) //设置anchor

			

			// The marker is added and cached on the main thread, as in addMarkers.
			runInMain(fun(){
				var marker = aMap.addMarker(markerOp)
				var cacheItem = Map<String, Any>()
				cacheItem.set("id", id)
				cacheItem.set("marker", marker)
				cacheItem.set("info", mkobj)

				this.markersCache.push(cacheItem)
			})
		}

	}


	/*
	* Map<String,String> params { markers数组
	* title
	* 
	* lat
	* lng
	* id
	* zIndex up大
	* icon 非http地址时使用默认图标
	* iconBase64

	* subtitle 
	*	
	* anchor
	*/
	@JSMethod( uiThread = false)
	public fun addMarkers(params: String) {
		// Adds each array item as a marker. title, lat, lng and id are required, and an invalid
		// item returns from the method while earlier items stay scheduled. subtitle defaults to ""
		// and anchor to "center". Each icon is resolved on the "io" dispatcher before the marker
		// is added and cached on the main thread, so markers may appear in a different order from
		// the input.
		var array = JSON.parseArray(params)
	
		if(array == null){
			console.log("错误，addMarkers方法需要参数")
			return
		}
	
		console.log("插件层添加marker:"+params)
		for (i in 0 until array.length.toInt()) { 
			var mkobj = array.get(i) as UTSJSONObject
			
			if (mkobj == null){
				console.log("错误，addMarker方法需要marker参数")
				return
			}
	
			var title = mkobj.getString("title")
			var subtitle = mkobj.getString("subtitle") 
			var latitude = mkobj.getNumber("lat")
			var longitude = mkobj.getNumber("lng")
			var id = mkobj.getString("id") 
			var anchor = mkobj.getString("anchor")
			if(title == null){
				console.log("错误，addMarker方法需要title参数")
				return
			}
			if (latitude == null) {
				console.log("错误，addMarker方法需要lat参数，数字类型")
				return
			}
			if (longitude == null) {
				console.log("错误，addMarker方法需要lng参数，数字类型")
				return
			}
			if (id == null) {
				console.log("错误，addMarker方法需要id参数")
				return
			}

			if (subtitle == null) {
				subtitle = ""
			}
			
			if (anchor == null) {
				anchor = "center" 
			}
		
	
			var markerOp: MarkerOptions
			var aMap: AMap
			val latLng = LatLng(latitude.toDouble(), longitude.toDouble())
			
			markerOp = MarkerOptions().position(latLng).title(title).snippet(subtitle)
			aMap = this.`$el`!!.map
			var layerOrder = mkobj.getNumber("zIndex")
	
			if (layerOrder != null) {
				markerOp.zIndex(layerOrder.toFloat())
			}
			// Only icon paths starting with "http" are used as given; any other path, or none, is
			// replaced by a fixed default icon address.
			var iconPath = mkobj.getString("icon")
			var iconPathRes : String
			if(iconPath != null){
				if(iconPath.startsWith("http")){
					iconPathRes = iconPath
				}else{
					iconPathRes = "https://a.amap.com/jsapi_demos/static/demo-center/icons/poi-marker-default.png"
				}
			}else{
				iconPathRes = "https://a.amap.com/jsapi_demos/static/demo-center/icons/poi-marker-default.png"
			}
			
			
			
			var iconBase64 = mkobj.getString("iconBase64")
			var bitMap : Bitmap? 
			if(iconBase64 != null){
				bitMap = powuts.base64ToBitmap(iconBase64)
			}else{
				bitMap = null
			}

			console.log("转出来的base64是否为空:${bitMap == null}")
			// A decoded iconBase64 takes precedence and skips the download; otherwise iconPathRes
			// is fetched and decoded. If both fail, markerOp gets no custom icon and the SDK
			// default is shown.
			UTSAndroid.getDispatcher("io").async(fun(param: Any?){
				var markerBitmap = bitMap
				if (markerBitmap == null) {
					try {
						val inputStream = URL(iconPathRes).openStream()
						markerBitmap = BitmapFactory.decodeStream(inputStream)
						inputStream.close()
					} catch (e: Exception) {
						console.log(e)
					}
				}
				if (markerBitmap != null) {
					markerOp.icon(BitmapDescriptorFactory.fromBitmap(markerBitmap))
				}
				runInMain(fun(){
					// Only "center" changes the anchor, to (0.5, 0.5); any other anchor string
					// keeps the SDK default anchor.
					if (anchor == "center") {
						markerOp.anchor(0.5f, 0.5f)
					}
					val marker = aMap.addMarker(markerOp)
					var cacheItem = Map<String, Any>()
					cacheItem.set("id", id)
					cacheItem.set("marker", marker)
					cacheItem.set("info", mkobj)
					this.markersCache.push(cacheItem)
				})
			},null)
	
		}
	}

	/**
	 * Jumps without animation to zoomLevel as a Float and keeps the current centre.
	 */
	@JSMethod( uiThread = false)
	public fun zoomTo(params: String) {
		var pmObj: UTSJSONObject? = JSON.parseObject(params)
	
		if (pmObj == null) {
			console.log("错误，zoomTo方法需要zoomLevel参数")
			return;
		}
		var zoomLevel = pmObj.getNumber("zoomLevel")
	
		if (zoomLevel == null) {
			console.log("错误，zoomTo方法需要zoomLevel参数");
			return;
		}
		
		console.log("插件层缩放地图到${zoomLevel.toString()}级")
	
		runInMain(fun(){
			this.`$el`!!.map.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel.toFloat()))
		})
	}
	
	
	/**
	 * lat and lng are required. animate true animates the camera, while false or a missing value
	 * jumps. Only the centre changes.
	 */
	@JSMethod( uiThread = false)
	public fun moveTo(params: String) {
		var mopObj = JSON.parseObject(params)
		if (mopObj == null) {
	
			console.log("错误，moveTo方法需要参数");
			return;
		}
		var latitude = mopObj.getNumber("lat")
		var longitude = mopObj.getNumber("lng")
		var animate: Boolean? = mopObj.getBoolean("animate")
	
		if (longitude == null) {
			console.log("错误，moveTo方法需要lng参数")
			return
		}
	
		if (latitude == null) {
			console.log("错误，moveTo方法需要lat参数")
			return
		}
	
		console.log("插件层移动地图到: "+JSON.stringify(mopObj))
		val target = LatLng(latitude.toDouble(), longitude.toDouble())
		
		runInMain(fun(){
			val aMap = this.`$el`!!.map
			val cameraUpdate = CameraUpdateFactory.newLatLng(target)
			if (animate == true) {
				aMap.animateCamera(cameraUpdate)
			} else {
				aMap.moveCamera(cameraUpdate)
			}
		})
	}
	
	/**
	 * Returns the camera state synchronously rather than through an event. The map is queried on
	 * the calling thread.
	 */
	@JSMethod( uiThread = false)
	public fun getCameraInfo(): UTSJSONObject{
	    val aMap = this.`$el`!!.map
		val cameraPosition = aMap.cameraPosition
	    var target = cameraPosition.target
	    // The anonymous UTSJSONObject declares lat, lng, zoom, tilt and bearing as fields, each
	    // read once from cameraPosition, and the same object is both logged and returned.
	    var res = object : UTSJSONObject() {
			var lat = target.latitude
			var lng = target.longitude
			var zoom = cameraPosition.zoom
			var tilt = cameraPosition.tilt
			var bearing = cameraPosition.bearing
		}

		console.log("插件层获取地图当前视角信息:"+JSON.stringify(res))
		return res
	}

	/**
	 * This toggle and the gesture and control toggles that follow each set one uiSettings flag to
	 * the given Boolean on the main thread.
	 */
	@JSMethod( uiThread = false)
	public fun enableRotateGesture(enable: Boolean) {
	
		console.log("设置是否开启旋转手势："+ enable)
		runInMain(fun(){
			var aMap = this.`$el`!!.map
			aMap.uiSettings.isRotateGesturesEnabled = enable
		})
		
	}
	
	@JSMethod( uiThread = false)
	public fun enableTiltGesture(enable: Boolean) {
	
		console.log("设置是否开启倾斜手势："+ enable)
		runInMain(fun(){
			var aMap = this.`$el`!!.map
			aMap.uiSettings.isTiltGesturesEnabled = enable
		})
		
	}
	
	@JSMethod( uiThread = false)
	public fun enableScrollGesture(enable: Boolean) {
	
		console.log("设置是否开启拖拽手势："+ enable)
		runInMain(fun(){
			var aMap = this.`$el`!!.map
			aMap.uiSettings.isScrollGesturesEnabled = enable
		})
		
	}
	
	@JSMethod( uiThread = false)
	public fun enableZoomGesture(enable: Boolean) {
	
		console.log("设置是否开启缩放手势："+ enable)
		runInMain(fun(){
			var aMap = this.`$el`!!.map
			aMap.uiSettings.isZoomGesturesEnabled = enable
		})
	}
	
	@JSMethod( uiThread = false)
	public fun showZoomBtn(show: Boolean) {
	
		console.log("设置是否展示缩放按钮："+ show)
		runInMain(fun(){
			var aMap = this.`$el`!!.map
			aMap.uiSettings.isZoomControlsEnabled= show
		})
	}
	
	@JSMethod( uiThread = false)
	public fun showCompassBtn(show: Boolean) {
	
		console.log("设置是否展示指南针按钮："+ show)
		runInMain(fun(){
			var aMap = this.`$el`!!.map
			aMap.uiSettings.isCompassEnabled= show
		})
	
	}
	
	
	@JSMethod( uiThread = false)
	public fun showMyLocationBtn(show: Boolean) {
	
		console.log("设置是否展示定位按钮："+ show)
		runInMain(fun(){
			var aMap = this.`$el`!!.map
			aMap.uiSettings.isMyLocationButtonEnabled= show
		})
	}
	
	/**
	 * show is required. true installs a fresh style with a 2000 ms interval and enables the
	 * location layer; false only disables the layer and leaves the last style in place.
	 */
	@JSMethod( uiThread = false)
	public fun showMyLocation(params: String) {
	
		console.log("设置是否展示自身位置："+ params)
		var pm = JSON.parseObject(params)
	
		if (pm == null) {
			console.log("错误，showMyLocation方法需要参数")
			return
		}
	
		var show = pm.getBoolean("show")
		
		if (show == null) {
			console.log("错误，showMyLocation方法需要参数show")
			return
		}
	
		var updatingMapCenter = pm.getBoolean("updatingMapCenter") 
		
		runInMain(fun(){
			var aMap = this.`$el`!!.map
			// updatingMapCenter must be exactly true to choose the centring type; false or absent
			// gives the non-centring type.
			if(show){
				val myLocationStyle = MyLocationStyle()//初始化定位蓝点样式类myLocationStyle
				myLocationStyle.interval(2000)//设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
				//连续定位、且将视角移动到地图中心点，定位点依照设备方向旋转，并且蓝点会跟随设备移动。
				if(updatingMapCenter == true){
					myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE)
				}else{
					myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER)
				}
				
				aMap.setMyLocationStyle(myLocationStyle)//设置定位蓝点的Style
				aMap.setMyLocationEnabled(true)
			}else{
				aMap.setMyLocationEnabled(false)
			}
		})
	}
	
	/**
	 * Traffic is a property of the map itself rather than of uiSettings; it is set on the main
	 * thread.
	 */
	@JSMethod( uiThread = false)
	public fun showTraffic(show: Boolean) {
	
		console.log("设置是否展示路况信息："+ show)
		runInMain(fun(){
			var aMap = this.`$el`!!.map
			aMap.isTrafficEnabled = show
		})
	}
}
