/*
 * Draws a message box over its parent: a translucent dark backdrop that takes clicks, and a
 * centred white panel holding the message and a button that hides the whole view.
 */
package com.tormevia.nmg.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/** An in-layout message box: the text that tvContent sets, and a button that closes it. */
class TipDialogView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val message = TextView(context).apply { gravity = Gravity.CENTER; setTextColor(Color.BLACK) }

    /**
     * Reads and writes the message TextView's text directly, so no separate copy is kept.
     */
    var tvContent: String
        get() = message.text.toString()
        set(value) { message.text = value }

    init {
        setBackgroundColor(0x99000000.toInt())
        // Clickable so taps on the backdrop are consumed here instead of reaching the views
        // beneath.
        isClickable = true
        val box = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(48, 48, 48, 24)
            addView(message)
            addView(Button(context).apply {
                text = "確定"
                // Sets GONE on the outer view, so the backdrop disappears along with the panel.
                setOnClickListener { this@TipDialogView.visibility = GONE }
            })
        }
        addView(box, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER).apply { setMargins(64, 0, 64, 0) })
    }
}
