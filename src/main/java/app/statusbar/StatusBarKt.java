package app.statusbar;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarXManager;
import com.zackratos.ultimatebarx.ultimatebarx.core.CoreKt;

import e.r.b.a.b.b;
import e.r.b.a.d.c;
import e.r.b.a.d.d;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class StatusBarKt {

    public static final int getStatusBarHeight() {
        return e.r.a.a.a.V(UltimateBarXManager.a.a.b(), "status_bar_height");
    }

    /**
     * Returns 0 when this check fails; the status bar height has no such check.
     */
    public static final int getNavigationBarHeight() {
        if (UltimateBarXManager.a.a.i().a(UltimateBarXManager.a.a.b())) {
            return e.r.a.a.a.V(UltimateBarXManager.a.a.b(), "navigation_bar_height");
        }
        return 0;
    }

    /**
     * Defaults are set before applyStatusBar runs the block, so the block's values override them.
     */
    public static final void defaultStatusBar(Fragment fragment, Function1<? super b, Unit> block) {
        b config = new b();
        config.b.a();
        config.d.a();
        config.a = true;
        config.c = false;
        applyStatusBar(fragment, config, block);
    }

    @SuppressLint("NewApi")
    public static final void applyStatusBar(Fragment fragment, b config, Function1<? super b, Unit> block) {
        // The block runs first so every later read of config sees its changes.
        if (block != null) {
            block.invoke(config);
        }
        FragmentActivity requireActivity = fragment.requireActivity();
        CoreKt.i(requireActivity);
        CoreKt.h(fragment);
        boolean storedLight = UltimateBarXManager.a.a.g(fragment).c;
        // Gets both the requested c and the c already stored for this fragment.
        e.r.a.a.a.O0(fragment.requireActivity(), config.c, storedLight);
        // Fresh config with its background reset; only the light flag is carried over
        b updateConfig = new b();
        updateConfig.b.a();
        updateConfig.d.a();
        updateConfig.a = true;
        updateConfig.c = false;
        // Overrides the true set just above; a ends false.
        updateConfig.a = false;
        e.r.b.a.b.a background = updateConfig.b;
        background.a = 0;
        background.b = -1;
        background.c = -1;
        updateConfig.c = config.c;
        CoreKt.m(fragment.requireActivity(), updateConfig);
        ViewGroup rootView = CoreKt.a(fragment);
        CoreKt.g(rootView, config.a);
        boolean option = e.r.a.a.a.b0(CoreKt.e().b());
        c creator = CoreKt.d(rootView, ((d.a) null).a, option);
        // No creator means no view is built or styled.
        View statusBarView = creator != null ? creator.a(fragment.requireContext(), config.a) : null;
        if (statusBarView != null) {
            CoreKt.j(statusBarView, config, 23);
        }
        CoreKt.e().r(fragment);
        CoreKt.e().q(fragment, config);
        FragmentActivity requireActivity2 = fragment.requireActivity();
        if (!CoreKt.e().h(requireActivity2)) {
            CoreKt.l(requireActivity2, CoreKt.e().g(requireActivity2));
        }
        // Applied to the fragment first, then to its activity.
        CoreKt.b(fragment);
        FragmentActivity requireActivity3 = fragment.requireActivity();
        CoreKt.b(requireActivity3);
    }


}
