package com.tormevia.nmg

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start (see README): launches SplashActivity from the launcher intent against the stand-in
 * server, follows the app to the screen it settles on, prints it and writes a PNG of it.
 * Options (system properties): start.link (a link to open), start.extras (k=v,k=v notification extras),
 * start.launches (how many launches in a row; 2 = a later launch), start.png (where the PNG goes).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            AppHarness.startServer()
        }

        /** The screen as text: the activity, the checked tab, and the text that shows. */
        fun describe(activity: Activity): String {
            val texts = mutableListOf<String>()
            var tab: String? = null
            fun walk(view: View) {
                if (!view.isShown) return
                if (view is RadioButton && view.isChecked) tab = view.text.toString()
                if (view is TextView && view.text.isNotBlank() && view.getGlobalVisibleRect(Rect())) {
                    texts += view.text.toString().replace('\n', ' ')
                }
                if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
            }
            walk(activity.window.decorView)
            return "activity: ${activity.javaClass.name}\ntab: ${tab ?: "-"}\ntext: ${texts.joinToString(" | ")}"
        }
    }

    @Test
    fun start() {
        var screen: Activity? = null
        repeat(System.getProperty("start.launches", "1").toInt()) {
            screen?.finish()
            val intent = AppHarness.launcherIntent()
            System.getProperty("start.link")?.let { intent.action = Intent.ACTION_VIEW; intent.data = Uri.parse(it) }
            System.getProperty("start.extras")?.split(',')?.filter { it.contains('=') }?.forEach {
                intent.putExtra(it.substringBefore('='), it.substringAfter('='))
            }
            screen = AppHarness.settle(AppHarness.launch(intent))
        }
        val shown = screen!!
        println(describe(shown))
        val root = shown.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File(System.getProperty("start.png", "target/start-screen.png"))
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: ${png.absolutePath}")
    }
}
