// Stand-in for the UTS runtime's JSON object (uni-app host). Parsing and writing are handed to fastjson;
// objects come back as UTSJSONObject, arrays as UTSArray and numbers as Number.
package io.dcloud.uts

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.parser.Feature
import com.alibaba.fastjson.serializer.SerializerFeature

object JSON {

	/** The object that the text holds, or null when it holds something else or is no JSON. */
	fun parseObject(text: String): UTSJSONObject? = parse(text) as? UTSJSONObject

	/** The array that the text holds, or null when it holds something else or is no JSON. */
	fun parseArray(text: String): UTSArray<Any?>? = parse(text) as? UTSArray<Any?>

	fun stringify(value: Any?): String = com.alibaba.fastjson.JSON.toJSONString(toFastjson(value), SerializerFeature.WriteMapNullValue)

	private fun parse(text: String): Any? {
		// Decimals as Double, as JavaScript numbers are, and keys in their written order.
		val features = (com.alibaba.fastjson.JSON.DEFAULT_PARSER_FEATURE or Feature.OrderedField.mask) and Feature.UseBigDecimal.mask.inv()
		return try {
			fromFastjson(com.alibaba.fastjson.JSON.parse(text, features))
		} catch (e: JSONException) {
			null
		}
	}

	private fun fromFastjson(value: Any?): Any? = when (value) {
		is JSONObject -> UTSJSONObject().also { obj -> value.forEach { (key, item) -> obj[key] = fromFastjson(item) } }
		is JSONArray -> UTSArray(value.map { fromFastjson(it) })
		else -> value
	}

	private fun toFastjson(value: Any?): Any? = when (value) {
		is UTSJSONObject -> toFastjson(value.toMap())
		is kotlin.collections.Map<*, *> -> JSONObject(true).also { obj -> value.forEach { (key, item) -> obj[key.toString()] = toFastjson(item) } }
		is Collection<*> -> JSONArray(value.map { toFastjson(it) })
		else -> value
	}
}
