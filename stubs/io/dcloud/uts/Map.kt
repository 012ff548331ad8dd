// Stand-in for the UTS runtime's Map (uni-app host): a JavaScript Map, ordered by insertion.
package io.dcloud.uts

open class Map<K, V> : LinkedHashMap<K, V>() {

	fun set(key: K, value: V): Map<K, V> {
		put(key, value)
		return this
	}

	/** As in JavaScript, the callback gets the value first, then the key. */
	fun forEach(callback: (V, K) -> Unit) {
		for ((key, value) in entries.toList()) callback(value, key)
	}

	fun forEach(callback: (V, K, Map<K, V>) -> Unit) {
		for ((key, value) in entries.toList()) callback(value, key, this)
	}
}
