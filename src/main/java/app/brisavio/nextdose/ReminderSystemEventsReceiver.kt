package app.brisavio.nextdose

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Refreshes placed next-dose widgets after a boot, an app update, or a change
 * of the device clock or time zone, so the countdown and wall-clock time are
 * recomputed from the stored schedule.
 */
class ReminderSystemEventsReceiver : BroadcastReceiver() {
  override fun onReceive(
    context: Context,
    intent: Intent?,
  ) {
    // Other actions and a null intent do nothing. Every listed event only triggers a redraw.
    when (intent?.action) {
      Intent.ACTION_TIMEZONE_CHANGED,
      Intent.ACTION_TIME_CHANGED,
      Intent.ACTION_BOOT_COMPLETED,
      Intent.ACTION_MY_PACKAGE_REPLACED,
      -> {
        // No-op while no widget is placed.
        NextDoseWidgetProvider.requestUpdate(context)
      }
    }
  }
}
