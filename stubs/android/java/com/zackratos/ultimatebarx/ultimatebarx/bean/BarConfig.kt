// Stand-in for UltimateBarX's BarConfig and BarBackground (the library is not available here):
// what a system bar looks like. A background's colour is colorRes if set (> 0), else color; a bar
// view shows drawableRes instead if set (> 0).
package com.zackratos.ultimatebarx.ultimatebarx.bean

class BarConfig {
    @JvmField var fitWindow = false
    @JvmField val background = BarBackground()
    @JvmField var light = false
    @JvmField val lvlBackground = BarBackground()

    fun color(color: Int) = apply { background.color = color }

    fun light(light: Boolean) = apply { this.light = light }
}

class BarBackground {
    @JvmField var color = 0
    @JvmField var colorRes = -1
    @JvmField var drawableRes = -1

    /** No drawable or colour resource, and a transparent colour. */
    fun defaultBg() = apply {
        color = 0
        colorRes = -1
        drawableRes = -1
    }
}
