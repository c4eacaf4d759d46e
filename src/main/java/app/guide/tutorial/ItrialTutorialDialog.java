/*
 * Shows a full-screen, borderless tutorial dialog, logs a screen view on each resume and logs a
 * click event for each of its two image buttons. onCreateView removes the title bar and clears the
 * window background before it inflates the layout. onStart then stretches the window over the
 * whole screen and dims what lies behind it. onViewCreated wires the two buttons to the static
 * handlers, which both log and dismiss; only the explore path also tells the optional
 * ItrialExploreListener. TrackingManager.instance must be set before any of these run.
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

public final class ItrialTutorialDialog extends DialogFragment {
  /**
   * The host sets this before the explore tap; when it is null the tap still logs and dismisses.
   */
  public ItrialExploreListener itrialExploreListener;

  public static final void onExploreClicked(final ItrialTutorialDialog itrialTutorialDialog, final View view) {
      Intrinsics.checkNotNullParameter(itrialTutorialDialog, "this$0");
      final TrackingManager trackingManager = TrackingManager.instance;
      // An unset singleton raises Kotlin's uninitialized-property exception; the following throw
      // null never runs but ends the branch for the compiler.
      if (trackingManager == null) {
          Intrinsics.throwUninitializedPropertyAccessException("instance");
          throw null;
      }
      trackingManager.trackEvent("click_tutorial_explore", null, "/itrial_tutorial");
      final ItrialExploreListener itrialExploreListener = itrialTutorialDialog.itrialExploreListener;
      if (itrialExploreListener != null) {
          itrialExploreListener.onExplore();
      }
      // dismissAllowingStateLoss still closes the dialog after the host has saved its state, where
      // plain dismiss would throw IllegalStateException.
      itrialTutorialDialog.dismissAllowingStateLoss();
  }

  public static final void onDismissClicked(final ItrialTutorialDialog itrialTutorialDialog, final View view) {
      Intrinsics.checkNotNullParameter(itrialTutorialDialog, "this$0");
      final TrackingManager trackingManager = TrackingManager.instance;
      if (trackingManager == null) {
          Intrinsics.throwUninitializedPropertyAccessException("instance");
          throw null;
      }
      trackingManager.trackEvent("click_tutorial_dismiss", null, "/itrial_tutorial");
      itrialTutorialDialog.dismissAllowingStateLoss();
  }

  @Override
  public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
      Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
      final Dialog dialog = this.getDialog();
      if (dialog != null) {
          final Window window = dialog.getWindow();
          if (window != null) {
              // This must run before the dialog receives its content view, which happens after
              // this method returns the inflated view.
              window.requestFeature(Window.FEATURE_NO_TITLE);
          }
      }
      final Dialog dialog2 = this.getDialog();
      if (dialog2 != null) {
          final Window window2 = dialog2.getWindow();
          if (window2 != null) {
              // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own
              // background shows.
              window2.setBackgroundDrawable(new ColorDrawable(0));
          }
      }
      return layoutInflater.inflate(R.layout.dlg_itrial_guide, viewGroup);
  }

  @Override
  public void onResume() {
      super.onResume();
      final TrackingManager trackingManager = TrackingManager.instance;
      if (trackingManager == null) {
          Intrinsics.throwUninitializedPropertyAccessException("instance");
          throw null;
      }
      trackingManager.trackScreen("/itrial_tutorial", "", null);
  }

  @Override
  public void onStart() {
      super.onStart();
      final Dialog dialog = this.getDialog();
      if (dialog != null) {
          final Window window = dialog.getWindow();
          if (window != null) {
              final WindowManager.LayoutParams attributes = window.getAttributes();
              // -1 is MATCH_PARENT, so the window fills the screen in both directions; this needs
              // the window to exist, which is why it is done in onStart.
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

  public interface ItrialExploreListener {
      void onExplore();
  }
}
