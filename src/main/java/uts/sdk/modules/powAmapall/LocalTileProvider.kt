/*
 * Supplies AMap tiles from PNG files on device storage. getTile asks readImage for the bytes of
 * one tile. readImage finds the file through getTileFilePath, falls back to default.png, and
 * copies the file into memory. getTile then wraps the result in a square Tile whose side is
 * widthAndHeight.
 */
package uts.sdk.modules.powAmapall

import android.content.Context

import com.amap.api.maps.model.Tile
import com.amap.api.maps.model.TileProvider

import io.dcloud.uts.console

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream

class LocalTileProvider(tileDirStr: String, widthAndHeight: Int, appContext: Context): TileProvider {

	private var tileDirStr: String = tileDirStr
	private var widthAndHeight: Int = widthAndHeight
	private var appContext: Context = appContext

	override fun getTile(x: Int, y: Int, zoom: Int): Tile {
		val bs = readImage(x, y, zoom)
		if (bs == null) {
			// When neither the tile nor default.png exists, an empty byte array is passed instead
			// of null.
			return Tile(widthAndHeight, widthAndHeight, ByteArray(0))
		}
		return Tile(widthAndHeight, widthAndHeight, bs)
	}

	private fun readImage(x: Int, y: Int, zoom: Int): ByteArray? {
		// The directory is resolved on every request, as the tileDirStr subfolder of the app's
		// external files area.
		val externalFilesDir = appContext.getExternalFilesDir(tileDirStr)
		var tile = File(externalFilesDir, getTileFilePath(x, y, zoom))
		if (!tile.exists()) {
			// 瓦片文件不存在,尝试使用默认图,否则不显示
			console.log("瓦片文件不存在,尝试使用默认图,tile: " + tile.absolutePath)
			tile = File(externalFilesDir, "default.png")
			if (!tile.exists()) {
				console.log("瓦片文件不存在,默认瓦片也不存在,tile: " + tile.absolutePath)
				return null
			}
		}
		console.log("瓦片文件存在,tile: " + tile.absolutePath)
		val os = ByteArrayOutputStream(1024 * 16)
		val `is` = FileInputStream(tile)
		val c = ByteArray(1024 * 16)
		try {
			var len: Int
			// Copies the file in 16 KB chunks until read returns -1 at end of file.
			while (`is`.read(c).also { len = it } != -1) {
				os.write(c, 0, len)
			}
			os.flush()
			return os.toByteArray()
		} catch (e: Exception) {
			e.printStackTrace()
			return null
		} finally {
			try {
				`is`.close()
				os.close()
			} catch (e1: Exception) {
				e1.printStackTrace()
			}
		}
	}

	/**
	 * For example, x=3, y=5, zoom=10 gives /10/3/5.png under the tile directory.
	 */
	private fun getTileFilePath(x: Int, y: Int, zoom: Int): String {
		return "/$zoom/$x/$y.png"
	}

	/**
	 * Width and height both come from the single widthAndHeight value, so tiles are always square.
	 */
	override fun getTileWidth(): Int {
		return this.widthAndHeight
	}

	override fun getTileHeight(): Int {
		return this.widthAndHeight
	}
}
