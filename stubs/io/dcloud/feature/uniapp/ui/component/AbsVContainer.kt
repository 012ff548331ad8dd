// Stand-in for the uni-app host's AbsVContainer: the parent container of a component.
package io.dcloud.feature.uniapp.ui.component

open class AbsVContainer<T>
