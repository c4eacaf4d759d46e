/*
 * Declares an AppCompatButton subclass that adds no behavior of its own.
 */
package com.tormevia.nmg.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

class CustomButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatButton(context, attrs)
