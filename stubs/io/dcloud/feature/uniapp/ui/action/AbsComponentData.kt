// Stand-in for the uni-app host's AbsComponentData: what the page declares for a component.
package io.dcloud.feature.uniapp.ui.action

open class AbsComponentData<T>
