/*
 * Runs the Kiss directory tutorial as a full-screen, transparent dialog over a 0.8 dim. It reports
 * the screen path to TrackingManager on every resume. Its two image buttons lead to static
 * handlers that each log a click event under that same path and then dismiss. The explore handler
 * first notifies the shared ExploreListener if one has been set. Window setup is split by
 * lifecycle: the title feature and background are set while the view is created, and the
 * full-screen size is set in onStart. TrackingManager.instance must already be initialized, or
 * every handler throws.
 */
package app.guide.tutorial;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.tormevia.jetsonews.R;
import com.tormevia.nmg.utils.TrackingManager;

import kotlin.jvm.internal.Intrinsics;

public final class KissDirectoryTutorialDialog extends DialogFragment {
  /**
   * The host assigns this before the user taps; it is optional, and null only skips the callback.
   */
  public ExploreListener exploreListener;

  public static final void onExploreClicked(final KissDirectoryTutorialDialog kissDirectoryTutorialDialog, final View view) {
      Intrinsics.checkNotNullParameter(kissDirectoryTutorialDialog, "this$0");
      final TrackingManager trackingManager = TrackingManager.instance;
      if (trackingManager == null) {
          Intrinsics.throwUninitializedPropertyAccessException("instance");
          throw null;
      }
      // The third argument is the screen path, so both click events are grouped under
      // /kiss_directory_tutorial, the same path that onResume reports.
      trackingManager.trackEvent("click_tutorial_explore", null, "/kiss_directory_tutorial");
      final ExploreListener listener = kissDirectoryTutorialDialog.exploreListener;
      if (listener != null) {
          listener.onExplore();
      }
      // The state-loss variant lets a tap that arrives after the host saved its state still close
      // the dialog instead of throwing.
      kissDirectoryTutorialDialog.dismissAllowingStateLoss();
  }

  public static final void onDismissClicked(final KissDirectoryTutorialDialog kissDirectoryTutorialDialog, final View view) {
      Intrinsics.checkNotNullParameter(kissDirectoryTutorialDialog, "this$0");
      final TrackingManager trackingManager = TrackingManager.instance;
      if (trackingManager == null) {
          Intrinsics.throwUninitializedPropertyAccessException("instance");
          throw null;
      }
      trackingManager.trackEvent("click_tutorial_dismiss", null, "/kiss_directory_tutorial");
      kissDirectoryTutorialDialog.dismissAllowingStateLoss();
  }

  @Override
  public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
      Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
      final Dialog dialog = this.getDialog();
      if (dialog != null) {
          final Window window = dialog.getWindow();
          if (window != null) {
              // Window features can only be requested before content is set, which the dialog does
              // only after this view is returned.
              window.requestFeature(Window.FEATURE_NO_TITLE);
          }
      }
      final Dialog dialog2 = this.getDialog();
      if (dialog2 != null) {
          final Window window2 = dialog2.getWindow();
          if (window2 != null) {
              window2.setBackgroundDrawable(new ColorDrawable(0));
          }
      }
      // The layout is added to the dialog by the fragment machinery, so the inflated root is what
      // the dialog displays.
      return layoutInflater.inflate(R.layout.dlg_consume_guide, viewGroup);
  }

  @Override
  public void onResume() {
      super.onResume();
      final TrackingManager trackingManager = TrackingManager.instance;
      if (trackingManager == null) {
          Intrinsics.throwUninitializedPropertyAccessException("instance");
          throw null;
      }
      trackingManager.trackScreen("/kiss_directory_tutorial", "", null);
  }

  @Override
  public void onStart() {
      super.onStart();
      final Dialog dialog = this.getDialog();
      if (dialog != null) {
          final Window window = dialog.getWindow();
          if (window != null) {
              final WindowManager.LayoutParams attributes = window.getAttributes();
              // Width and height of -1 mean MATCH_PARENT; the window exists by onStart, so it is
              // sized here.
              attributes.width = -1;
              attributes.height = -1;
              window.setAttributes(attributes);
              window.setDimAmount(0.8f);
          }
      }
  }

  @Override
  public void onViewCreated(final View view, final Bundle bundle) {
      Intrinsics.checkNotNullParameter(view, "view");
      super.onViewCreated(view, bundle);
      ((ImageView)view.findViewById(R.id.button)).setOnClickListener(clicked -> onExploreClicked(this, clicked));
      ((ImageView)view.findViewById(R.id.close)).setOnClickListener(clicked -> onDismissClicked(this, clicked));
  }
}
