package app.brisavio.nextdose

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.icu.text.DateFormat
import android.icu.text.RelativeDateTimeFormatter
import android.icu.util.ULocale
import android.view.View
import android.widget.RemoteViews

import app.brisavio.R

import java.util.Date
import java.util.Locale

/**
 * Home-screen widget showing the next dose from the snapshot in [NextDoseStore].
 *
 * Widgets have no ticking clock, so the countdown is recomputed from the stored
 * epoch ms on every update rather than kept as text.
 */
class NextDoseWidgetProvider : AppWidgetProvider() {
  override fun onUpdate(
    context: Context,
    appWidgetManager: AppWidgetManager,
    appWidgetIds: IntArray,
  ) {
    // The snapshot is read once and the same views go to every placed widget, so all instances
    // show identical state.
    val views = render(context, NextDoseStore.read(context), System.currentTimeMillis())
    appWidgetIds.forEach { appWidgetManager.updateAppWidget(it, views) }
  }

  companion object {
    private const val HOUR_MS = 3_600_000L
    private const val MINUTE_MS = 60_000L

    /** Pushes fresh state to every placed widget. No-op while none is placed. */
    fun requestUpdate(context: Context) {
      val manager = AppWidgetManager.getInstance(context)
      val ids =
        manager.getAppWidgetIds(ComponentName(context, NextDoseWidgetProvider::class.java))
      if (ids.isEmpty()) return
      context.sendBroadcast(
        Intent(context, NextDoseWidgetProvider::class.java).apply {
          action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
          putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        },
      )
    }

    fun render(
      context: Context,
      snapshot: NextDoseSnapshot?,
      nowMs: Long,
    ): RemoteViews {
      // Prefer the language the copy was resolved for. Without a snapshot,
      // right-to-left chrome is inferred from the device language.
      val language = snapshot?.language ?: Locale.getDefault().language
      // A stored rtl flag wins over the language check, so the layout follows the direction the
      // copy was resolved for.
      val rtl = snapshot?.rtl ?: (language == "fa" || language == "ar")
      // Fallback strings come from this context so they match the chosen language rather than the
      // device configuration.
      val localized = localizedContext(context, language)
      val res = localized.resources
      val views =
        RemoteViews(
          context.packageName,
          if (rtl) R.layout.widget_next_dose_rtl else R.layout.widget_next_dose,
        )
      views.setTextViewText(
        R.id.widget_title,
        snapshot?.title ?: res.getString(R.string.widget_next_dose_title),
      )
      val dueAt = snapshot?.nextDoseAtMs
      // A snapshot without a due time gets the empty state, the same as no snapshot at all.
      if (snapshot != null && dueAt != null) {
        views.setTextViewText(
          R.id.widget_label,
          if (snapshot.isGenericLabel) {
            snapshot.generic ?: res.getString(R.string.widget_next_dose_generic)
          } else {
            snapshot.label
          },
        )
        // Horizon-gated: precision scales with the time remaining, and a due
        // or overdue dose shows the due word instead of a countdown.
        views.setTextViewText(
          R.id.widget_countdown,
          countdown(language, dueAt - nowMs) ?: snapshot.due
            ?: res.getString(R.string.widget_next_dose_due),
        )
        views.setTextViewText(R.id.widget_time, absoluteTime(language, dueAt))
        views.setViewVisibility(R.id.widget_time, View.VISIBLE)
      } else {
        views.setTextViewText(
          R.id.widget_label,
          snapshot?.empty ?: res.getString(R.string.widget_next_dose_empty),
        )
        views.setTextViewText(
          R.id.widget_countdown,
          snapshot?.emptyHint ?: res.getString(R.string.widget_next_dose_empty_hint),
        )
        // The empty state has no time to show, so the row is removed from the layout instead of
        // being left blank.
        views.setViewVisibility(R.id.widget_time, View.GONE)
      }
      openAppIntent(context)?.let { views.setOnClickPendingIntent(R.id.widget_root, it) }
      return views
    }

    /** Future-only countdown; returns null once the dose is due or overdue so
     *  the caller can show the due word. */
    private fun countdown(language: String, remainingMs: Long): String? {
      if (remainingMs <= 0) return null
      val fmt = RelativeDateTimeFormatter.getInstance(ULocale(language))
      return when {
        // Example: 3,541,000 ms left gives (3,541,000 + 59,999) / 60,000 = 60, so the text reads
        // "in 60 minutes".
        remainingMs < HOUR_MS -> {
          // Round up so a dose that is not yet due never reads as due.
          val minutes = (remainingMs + MINUTE_MS - 1) / MINUTE_MS
          fmt.format(minutes.toDouble(), RelativeDateTimeFormatter.Direction.NEXT, RelativeDateTimeFormatter.RelativeUnit.MINUTES)
        }
        // Hours and days truncate. 35 h 59 m reads "in 35 hours", and 36 to 47 hours reads "in 1
        // day".
        remainingMs < 36 * HOUR_MS ->
          fmt.format((remainingMs / HOUR_MS).toDouble(), RelativeDateTimeFormatter.Direction.NEXT, RelativeDateTimeFormatter.RelativeUnit.HOURS)
        else ->
          fmt.format((remainingMs / (24 * HOUR_MS)).toDouble(), RelativeDateTimeFormatter.Direction.NEXT, RelativeDateTimeFormatter.RelativeUnit.DAYS)
      }
    }

    /**
     * The skeleton asks for the full weekday, the locale's preferred hour cycle and two-digit
     * minutes.
     */
    private fun absoluteTime(language: String, atMs: Long): String =
      DateFormat.getInstanceForSkeleton("EEEEjmm", ULocale(language)).format(Date(atMs))

    private fun localizedContext(context: Context, language: String): Context {
      val config = Configuration(context.resources.configuration)
      config.setLocale(Locale.forLanguageTag(language))
      return context.createConfigurationContext(config)
    }

    /**
     * Returns null when the package has no launcher activity, and the widget is then left without
     * a tap action.
     */
    private fun openAppIntent(context: Context): PendingIntent? {
      val launch =
        context.packageManager
          .getLaunchIntentForPackage(context.packageName)
          ?.apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP) }
          ?: return null
      // Request code 0 with FLAG_UPDATE_CURRENT keeps one shared PendingIntent that is refreshed
      // on every render.
      return PendingIntent.getActivity(
        context,
        0,
        launch,
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
      )
    }
  }
}
