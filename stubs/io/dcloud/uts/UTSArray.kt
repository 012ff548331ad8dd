// Stand-in for the UTS runtime's UTSArray (uni-app host): a JavaScript array over a Java list.
package io.dcloud.uts

open class UTSArray<E>() : ArrayList<E>() {

	constructor(items: Collection<E>) : this() {
		addAll(items)
	}

	val length: Number
		get() = size

	fun push(vararg items: E): Number {
		addAll(items)
		return size
	}

	operator fun set(index: Number, value: E) {
		set(index.toInt(), value)
	}

	fun find(predicate: (E) -> Boolean): E? = firstOrNull(predicate)

	/** True at the first element the predicate accepts, which gets the element and its index. */
	fun some(predicate: (E, Number) -> Boolean): Boolean {
		for (i in 0 until size) {
			if (predicate(get(i), i)) return true
		}
		return false
	}

	fun forEach(callback: (E) -> Unit) {
		for (item in toList()) callback(item)
	}

	/** Removes deleteCount elements from start on and returns them. */
	fun splice(start: Number, deleteCount: Number): UTSArray<E> {
		// A negative start throws here; JavaScript's splice counts it from the end.
		val range = subList(start.toInt(), minOf(size, start.toInt() + deleteCount.toInt()))
		val removed = UTSArray(range.toList())
		range.clear()
		return removed
	}
}
