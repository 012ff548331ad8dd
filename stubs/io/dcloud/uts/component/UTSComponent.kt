// Stand-in for the UTS runtime's UTSComponent (uni-app host): the base of a native component. The host runs the
// lifecycle members, sets $el to the view that NVLoad made, and receives what $emit sends.
package io.dcloud.uts.component

import android.content.Context
import android.view.View
import io.dcloud.feature.uniapp.UniSDKInstance
import io.dcloud.feature.uniapp.ui.action.AbsComponentData
import io.dcloud.feature.uniapp.ui.component.AbsVContainer

abstract class UTSComponent<T : View>(private val instance: UniSDKInstance, parent: AbsVContainer<*>, componentData: AbsComponentData<*>) {

	var `$el`: T? = null

	val `$androidContext`: Context?
		get() = instance.context

	private val watchers = HashMap<String, (Any?, Any?) -> Unit>()
	private val watchedValues = HashMap<String, Any?>()

	fun `$emit`(event: String, vararg detail: Any?) {
		instance.fireEvent(event, detail.toList())
	}

	/** The first old value is the one that the property of that name holds now. */
	fun <V> `$watch`(name: String, callback: (newValue: V, oldValue: V) -> Unit) {
		@Suppress("UNCHECKED_CAST")
		watchers[name] = callback as (Any?, Any?) -> Unit
		val field = generateSequence<Class<*>>(javaClass) { it.superclass }.firstNotNullOfOrNull { type -> type.declaredFields.find { it.name == name } }
		watchedValues[name] = field?.let { it.isAccessible = true; it.get(this) }
	}

	/** Calls the watcher of name with the new value and the one before it. */
	fun `$componentWatchDispatch`(name: String, value: Any?) {
		val oldValue = watchedValues.put(name, value)
		watchers[name]?.invoke(value, oldValue)
	}

	open fun `$init`() {}
	open fun created() {}
	open fun unmounted() {}
	open fun NVBeforeLoad() {}
	abstract fun NVLoad(): T
	open fun NVLoaded() {}
	open fun NVLayouted() {}
	open fun NVBeforeUnload() {}
	open fun NVUnloaded() {}
	open fun NVMeasure(size: UTSSize): UTSSize = size
}

class UTSSize(val width: Float, val height: Float)
