// Stand-in for the UTS runtime's global functions and JavaScript number and string rules (uni-app host).
package io.dcloud.uts

import android.util.Log

object console {
	fun log(vararg args: Any?) {
		Log.i("console", args.joinToString(" "))
	}
}

/** As JavaScript's parseFloat: the number that the text starts with, NaN when none. */
fun parseFloat(text: String): Number {
	val match = Regex("^[+-]?(Infinity|(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?)").find(text.trimStart())
	return match?.value?.toDouble() ?: Double.NaN
}

fun String.Companion.fromCharCode(vararg codes: Number): String = codes.map { (it.toInt() and 0xFFFF).toChar() }.joinToString("")

/** As JavaScript's split: the parts, as a UTSArray. */
fun String.split(separator: String): UTSArray<String> = UTSArray(split(separator, ignoreCase = false))

// Whole numbers stay whole while they fit; any other operand makes a Double, as a JavaScript number.
private fun Number.isWhole() = this is Int || this is Long || this is Short || this is Byte

private fun arithmetic(a: Number, b: Number, whole: (Long, Long) -> Long, real: (Double, Double) -> Double): Number {
	if (!a.isWhole() || !b.isWhole()) return real(a.toDouble(), b.toDouble())
	val result = whole(a.toLong(), b.toLong())
	// Whole results past 2^53 stay exact and past the Long range wrap, where JavaScript rounds.
	return if (result in Int.MIN_VALUE..Int.MAX_VALUE) result.toInt() else result
}

operator fun Number.plus(other: Number): Number = arithmetic(this, other, { a, b -> a + b }, { a, b -> a + b })

operator fun Number.times(other: Number): Number = arithmetic(this, other, { a, b -> a * b }, { a, b -> a * b })

operator fun Number.div(other: Number): Number = toDouble() / other.toDouble()

operator fun Number.compareTo(other: Number): Int = toDouble().compareTo(other.toDouble())

operator fun Number.inc(): Number = this + 1
