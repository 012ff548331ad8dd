// Stand-in for the UTS runtime's UTSJSONObject (uni-app host): a JavaScript object literal.
package io.dcloud.uts

import java.lang.reflect.Modifier

open class UTSJSONObject {

	private val values = LinkedHashMap<String, Any?>()

	operator fun get(key: String): Any? = values[key]

	operator fun set(key: String, value: Any?) {
		values[key] = value
	}

	// Each getter gives the value only when it is of that type, else null.
	fun getString(key: String): String? = values[key] as? String

	fun getNumber(key: String): Number? = values[key] as? Number

	fun getBoolean(key: String): Boolean? = values[key] as? Boolean

	fun getArray(key: String): UTSArray<Any?>? = values[key] as? UTSArray<Any?>

	fun getJSON(key: String): UTSJSONObject? = values[key] as? UTSJSONObject

	/** The fields that a subclass declares (as `object : UTSJSONObject() { var lat = … }` does), then the set keys. */
	internal fun toMap(): kotlin.collections.Map<String, Any?> {
		val all = LinkedHashMap<String, Any?>()
		generateSequence<Class<*>>(javaClass) { it.superclass }.takeWhile { it != UTSJSONObject::class.java }.toList().asReversed()
			.flatMap { it.declaredFields.asList() }
			.filter { !Modifier.isStatic(it.modifiers) && !it.isSynthetic && !it.name.startsWith("$") }
			.forEach { it.isAccessible = true; all[it.name] = it.get(this) }
		all.putAll(values)
		return all
	}

	override fun toString(): String = JSON.stringify(this)
}

/** An object literal from its pairs. */
fun _uO(vararg pairs: Pair<String, Any?>): UTSJSONObject {
	val obj = UTSJSONObject()
	pairs.forEach { (key, value) -> obj[key] = value }
	return obj
}
