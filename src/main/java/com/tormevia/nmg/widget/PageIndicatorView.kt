/*
 * Draws count evenly spaced dots centered in the view, with the dot at currentIndex dark and the
 * rest light. As a ViewPager listener, it follows page selection and redraws.
 */
package com.tormevia.nmg.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/** The walkthrough's page dots: one per page, the current one filled. */
class PageIndicatorView(context: Context, attrs: AttributeSet? = null) : View(context, attrs),
    ViewPager.OnPageChangeListener {
    var count = 0
    var currentIndex = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun reset() {
        currentIndex = 0
    }

    /**
     * The radius is a quarter of the height, and dot centers sit four radii apart. For example,
     * height 20, width 200 and three dots give centers at 80, 100 and 120.
     */
    override fun onDraw(canvas: Canvas) {
        val radius = height / 4f
        val step = radius * 4
        var x = (width - step * (count - 1)) / 2
        for (i in 0 until count) {
            paint.color = if (i == currentIndex) Color.DKGRAY else Color.LTGRAY
            canvas.drawCircle(x, height / 2f, radius, paint)
            x += step
        }
    }

    override fun onPageSelected(position: Int) {
        currentIndex = position
        invalidate()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}
}
