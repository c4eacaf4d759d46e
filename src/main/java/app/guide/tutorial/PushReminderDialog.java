/*
 * Asks the user to turn on push notifications in a dialog whose title and body come from a
 * PushReminder stored in the app preferences. onViewCreated fills the two text views when a
 * reminder is stored and wires the later and open buttons. Each button logs its own event under
 * /notification_reminder and then dismisses. Open also launches the notification settings first.
 * Each resume logs a screen view under the same path. TrackingManager.instance must be
 * initialized, or each handler throws.
 */
package app.guide.tutorial;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.tormevia.jetsonews.R;
import com.tormevia.nmg.NmgApplication;
import com.tormevia.nmg.model.PushReminder;
import com.tormevia.nmg.utils.TrackingManager;

import app.util.AppUtilsKt;

import app.links.AppPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class PushReminderDialog extends DialogFragment {
  public static final void onLaterClicked(final PushReminderDialog pushReminderDialog, final View view) {
      Intrinsics.checkNotNullParameter(pushReminderDialog, "this$0");
      final TrackingManager trackingManager = TrackingManager.instance;
      if (trackingManager == null) {
          Intrinsics.throwUninitializedPropertyAccessException("instance");
          throw null;
      }
      trackingManager.trackEvent("notification_reminder_dismiss", null, "/notification_reminder");
      // The state-loss variant lets the tap close the dialog even after the host has saved its
      // state.
      pushReminderDialog.dismissAllowingStateLoss();
  }

  public static final void onOpenClicked(final PushReminderDialog pushReminderDialog, final View view) {
      Intrinsics.checkNotNullParameter(pushReminderDialog, "this$0");
      final TrackingManager trackingManager = TrackingManager.instance;
      if (trackingManager == null) {
          Intrinsics.throwUninitializedPropertyAccessException("instance");
          throw null;
      }
      trackingManager.trackEvent("notification_reminder_open", null, "/notification_reminder");
      // requireContext throws if the fragment is no longer attached, so the settings screen is
      // opened only from an attached dialog.
      final Context requireContext = pushReminderDialog.requireContext();
      Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
      AppUtilsKt.openNotificationSettings(requireContext);
      // The dialog is dismissed after the settings screen is launched, so the user returns to the
      // screen beneath it.
      pushReminderDialog.dismissAllowingStateLoss();
  }

  @Override
  public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
      Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
      final Dialog dialog = this.getDialog();
      if (dialog != null) {
          final Window window = dialog.getWindow();
          if (window != null) {
              // Only the title bar is removed here, so the window keeps its default background and
              // size.
              window.requestFeature(Window.FEATURE_NO_TITLE);
          }
      }
      return layoutInflater.inflate(R.layout.dlg_trun_on_push_notification, viewGroup);
  }

  @Override
  public void onResume() {
      super.onResume();
      final TrackingManager trackingManager = TrackingManager.instance;
      if (trackingManager == null) {
          Intrinsics.throwUninitializedPropertyAccessException("instance");
          throw null;
      }
      trackingManager.trackScreen("/notification_reminder", "", null);
  }

  @Override
  public void onViewCreated(final View view, final Bundle bundle) {
      Intrinsics.checkNotNullParameter(view, "view");
      super.onViewCreated(view, bundle);
      // The reminder is read on each view creation, so a rebuilt view shows the latest stored
      // text.
      final AppPreferences preferences = NmgApplication.getInstance().getPreferences();
      final PushReminder pushReminder = preferences.getPushReminder();
      // With no stored reminder the two text views keep whatever text the layout defines.
      if (pushReminder != null) {
          ((TextView)view.findViewById(R.id.tv_title)).setText(pushReminder.getReminder_title());
          ((TextView)view.findViewById(R.id.tv_content)).setText(pushReminder.getReminder_description());
      }
      ((Button)view.findViewById(R.id.btn_later)).setOnClickListener(clicked -> onLaterClicked(this, clicked));
      ((Button)view.findViewById(R.id.btn_open)).setOnClickListener(clicked -> onOpenClicked(this, clicked));
  }
}
