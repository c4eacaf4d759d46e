/*
 * Dialog key listener bound to one SplashActivity that hands every key event to its
 * onForceUpdateKey and returns false, so the dialog still handles the key.
 */
package app.ui.screen;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.tormevia.nmg.activity.SplashActivity;

public final class SplashBackKeyListener implements DialogInterface.OnKeyListener {

    public final SplashActivity activity;

    public SplashBackKeyListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        activity.onForceUpdateKey(dialog, keyCode, event);
        return false;
    }
}
