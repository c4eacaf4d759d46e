/*
 * Reads status and navigation bar heights from system dimensions and applies a status bar setup to
 * a fragment through UltimateBarX. defaultStatusBar fills a config with default backgrounds,
 * fitWindow true and light false, then hands it to applyStatusBar, where the caller's block can
 * change it. applyStatusBar sets system UI flags and pushes a reset config to the activity's
 * status bar. It then styles the fragment's own status bar view with the caller's config, records
 * that config in the manager, reapplies the activity's navigation bar when it is not default, and
 * adds lifecycle observers.
 */
package app.statusbar;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarXManager;
import com.zackratos.ultimatebarx.ultimatebarx.core.CoreKt;

import com.zackratos.ultimatebarx.ultimatebarx.bean.BarBackground;
import com.zackratos.ultimatebarx.ultimatebarx.bean.BarConfig;
import com.zackratos.ultimatebarx.ultimatebarx.view.Creator;
import com.zackratos.ultimatebarx.ultimatebarx.view.Tag;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class StatusBarKt {

    public static final int getStatusBarHeight() {
        return CoreKt.getSystemDimension(UltimateBarXManager.getInstance().getContext(), "status_bar_height");
    }

    public static final int getNavigationBarHeight() {
        // Returns 0 when the ROM reports that no navigation bar exists.
        if (UltimateBarXManager.getInstance().getRom().navigationBarExist(UltimateBarXManager.getInstance().getContext())) {
            return CoreKt.getSystemDimension(UltimateBarXManager.getInstance().getContext(), "navigation_bar_height");
        }
        return 0;
    }

    public static final void defaultStatusBar(Fragment fragment, Function1<? super BarConfig, Unit> block) {
        BarConfig config = new BarConfig();
        config.background.defaultBg();
        config.lvlBackground.defaultBg();
        config.fitWindow = true;
        config.light = false;
        applyStatusBar(fragment, config, block);
    }

    @SuppressLint("NewApi")
    public static final void applyStatusBar(Fragment fragment, BarConfig config, Function1<? super BarConfig, Unit> block) {
        // The block runs first, so its changes reach every later use of config.
        if (block != null) {
            block.invoke(config);
        }
        FragmentActivity requireActivity = fragment.requireActivity();
        // The activity and the fragment are both initialised before the manager is asked for the
        // fragment's stored navigation bar config.
        CoreKt.ultimateBarXInitialization(requireActivity);
        CoreKt.ultimateBarXInitialization(fragment);
        boolean storedLight = UltimateBarXManager.getInstance().getNavigationBarConfig(fragment).light;
        // Gets both the requested light and the light already stored for this fragment.
        CoreKt.setSystemUiFlagWithLight(fragment.requireActivity(), config.light, storedLight);
        // Fresh config with its background reset; only the light flag is carried over
        BarConfig updateConfig = new BarConfig();
        updateConfig.background.defaultBg();
        updateConfig.lvlBackground.defaultBg();
        updateConfig.fitWindow = true;
        updateConfig.light = false;
        // Overrides the true set just above; fitWindow ends false.
        updateConfig.fitWindow = false;
        BarBackground background = updateConfig.background;
        // Colour 0 and both resource ids set to -1 replace what defaultBg put into this
        // background.
        background.color = 0;
        background.drawableRes = -1;
        background.colorRes = -1;
        updateConfig.light = config.light;
        CoreKt.updateStatusBar(fragment.requireActivity(), updateConfig);
        ViewGroup rootView = CoreKt.getRootView(fragment);
        // The fragment's root view uses the caller's fitWindow, not the false value pushed to the
        // activity.
        CoreKt.fitWindow(rootView, config.fitWindow);
        boolean landscape = CoreKt.getLandscape(CoreKt.getManager().getContext());
        // The creator is picked for the current orientation; if there is no creator or no view,
        // the background step is skipped.
        Creator creator = CoreKt.getCreator(rootView, Tag.STATUS_BAR, landscape);
        View statusBarView = creator != null ? creator.getStatusBarView(fragment.requireContext(), config.fitWindow) : null;
        if (statusBarView != null) {
            CoreKt.updateBackground(statusBarView, config, Build.VERSION_CODES.M);
        }
        CoreKt.getManager().putStatusBarDefault(fragment);
        CoreKt.getManager().putStatusBarConfig(fragment, config);
        FragmentActivity requireActivity2 = fragment.requireActivity();
        // The activity's navigation bar is reapplied only when it is not default, using the config
        // the manager already holds for that activity.
        if (!CoreKt.getManager().getNavigationBarDefault(requireActivity2)) {
            CoreKt.updateNavigationBar(requireActivity2, CoreKt.getManager().getNavigationBarConfig(requireActivity2));
        }
        // Observers are added to both the fragment and its activity.
        CoreKt.addObserver(fragment);
        FragmentActivity requireActivity3 = fragment.requireActivity();
        CoreKt.addObserver(requireActivity3);
    }


}
