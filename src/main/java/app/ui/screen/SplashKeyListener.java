/*
 * Shared, stateless dialog key listener that forwards every key event to the static
 * SplashActivity.onRecommendedKey; returning false leaves the key unconsumed.
 */
package app.ui.screen;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.tormevia.nmg.activity.SplashActivity;

public final class SplashKeyListener implements DialogInterface.OnKeyListener {
    public final static SplashKeyListener INSTANCE = new SplashKeyListener();

    private SplashKeyListener() {}

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        SplashActivity.onRecommendedKey(dialog, keyCode, event);
        return false;
    }
}
