/*
 * Helpers that inflate a layout into a container, or run a Kotlin callback later on the main
 * thread or right away on a new thread; each scheduler wraps the callback in a Runnable that calls
 * a public invoke helper.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AppUiKt {

    static {
        System.currentTimeMillis();
        new HashMap<>();
        System.currentTimeMillis();
    }

    public static final void inflateInto(ViewGroup receiver, int layoutId) {
        // Passing attachToRoot as true adds the inflated views to the receiver itself.
        LayoutInflater.from(receiver.getContext()).inflate(layoutId, receiver, true);
    }

    public static final void runDelayedOnMain(Object receiver, long delayMillis, Function0<Unit> function) {
        // Binding to the main Looper runs the callback on the UI thread whatever thread calls
        // this.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public final void run() {
                invokeDelayed(function);
            }
        }, delayMillis);
    }

    public static final void invokeDelayed(Function0<Unit> function) {
        function.invoke();
    }

    public static final void runInBackground(Object receiver, Function0<Unit> function) {
        // Each call starts its own thread and keeps no handle to it.
        new Thread(new Runnable() {
            public final void run() {
                invokeInBackground(function);
            }
        }).start();
    }

    public static final void invokeInBackground(Function0<Unit> function) {
        function.invoke();
    }
}
