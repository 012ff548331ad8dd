/*
 * Wraps a camera tilt change as a no-argument function. Each call reads the shared degree
 * reference, so it uses the value current at that moment, and animates the component's map to that
 * tilt.
 */
package uts.sdk.modules.powAmapall

import com.amap.api.maps.CameraUpdateFactory

import kotlin.jvm.internal.Ref

internal class PowAmapallComponentChangeCameraDegree(private val degree: Ref.ObjectRef<Number>,
  private val component: PowAmapallComponent): ()->Unit {
    override fun invoke() {
    this.applyTilt()
  }
  fun applyTilt() {
    val degree = this.degree.element!!
    val cameraUpdate = CameraUpdateFactory.changeTilt(degree.toFloat())
    this.component.`$el`!!.map.animateCamera(cameraUpdate)
  }
}
