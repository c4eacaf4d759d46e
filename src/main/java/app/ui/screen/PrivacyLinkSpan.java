/*
 * Clickable text span on the register screen that opens the privacy page in WebViewActivity and
 * draws in the app's primary color.
 */
package app.ui.screen;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.tormevia.jetsonews.R;
import com.tormevia.nmg.activity.RegisterActivity;
import com.tormevia.nmg.activity.WebViewActivity;

import androidx.core.content.ContextCompat;

public final class PrivacyLinkSpan extends ClickableSpan {

    public final RegisterActivity activity;
    public PrivacyLinkSpan(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String url = "https://www.publisher.example/privacy/";
        WebViewActivity.open(activity, url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super applies the default link look, including the underline; only the color is then
        // replaced with colorPrimary.
        super.updateDrawState(ds);
        ds.setColor(ContextCompat.getColor(activity, R.color.colorPrimary));
    }
}
