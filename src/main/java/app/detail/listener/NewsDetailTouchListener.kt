/*
 * Hides the soft keyboard and clears focus from the el_comment field whenever a touch starts on
 * the attached view, without consuming the touch.
 */
package app.detail.listener

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.tormevia.nmg.R
import com.tormevia.nmg.widget.NewsDetailView

class NewsDetailTouchListener(val newsDetailView: NewsDetailView) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN) {
            val commentText = newsDetailView.findViewById<EditText>(R.id.el_comment)
            val imm = newsDetailView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(commentText.windowToken, 0)
            commentText.clearFocus()
            // The field is left focusable after clearFocus so later taps can focus it again.
            commentText.isFocusable = true
        }
        // Returning false lets the view's own touch handling still run.
        return false
    }
}
