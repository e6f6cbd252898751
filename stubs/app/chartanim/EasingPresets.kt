/*
 * Part of the MPAndroidChart stand-in (the library is not served here): the name the app's code
 * gives the chart's default easing.
 */
package app.chartanim

object EasingPresets {
    @JvmField
    val defaultEasing: o2.b_2 = o2.c_2.a
}
