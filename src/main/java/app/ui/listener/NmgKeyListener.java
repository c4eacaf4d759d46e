/*
 * Shared, stateless dialog key listener that forwards every key event to
 * NmgApplication.onForceUpdateKey and returns false, leaving the event unconsumed for the dialog's
 * own handling.
 */
package app.ui.listener;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.tormevia.nmg.NmgApplication;

public final class NmgKeyListener implements DialogInterface.OnKeyListener {
    public final static NmgKeyListener INSTANCE = new NmgKeyListener();

    private NmgKeyListener() {}

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        NmgApplication.onForceUpdateKey(dialog, keyCode, event);
        return false;
    }
}
