/*
 * Recomputes the image matrix each time setFrame runs, so the drawable covers the view, centred
 * horizontally and pinned to the top.
 */
package com.tormevia.nmg.widget

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Scales the image like centerCrop but keeps its top edge, cropping only the bottom and the sides.
 */
class TopCenterCropImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    init {
        scaleType = ScaleType.MATRIX
    }

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        val d = drawable
        if (d != null && d.intrinsicWidth > 0 && d.intrinsicHeight > 0) {
            // The larger ratio makes both sides cover; a 100x200 view and a 200x200 image give
            // max(0.5, 1.0) = 1.0, then x shifts by (100 − 200)/2 = −50.
            val scale = maxOf((r - l).toFloat() / d.intrinsicWidth, (b - t).toFloat() / d.intrinsicHeight)
            imageMatrix = Matrix().apply {
                setScale(scale, scale)
                postTranslate(((r - l) - d.intrinsicWidth * scale) / 2, 0f)
            }
        }
        return super.setFrame(l, t, r, b)
    }
}
