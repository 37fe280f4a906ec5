/*
 * Tests the next-dose home screen widget. A JSON snapshot is parsed by NextDoseSnapshot and turned
 * into RemoteViews by NextDoseWidgetProvider.render. Placed widgets are refreshed through the
 * NextDoseSurface module, through NextDoseStore followed by a system broadcast, or through
 * requestUpdate. Rendered RemoteViews are inflated into a FrameLayout so that texts and visibility
 * can be read. The "en" qualifier pins the wording that the countdown and fallback texts are
 * compared against.
 */
package app.brisavio.nextdose

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.RemoteViews
import android.widget.TextView
import app.brisavio.R
import app.brisavio.TestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en")
class NextDoseWidgetTest {
  /**
   * A getter, so each use fetches the shadow of the current AppWidgetManager.
   */
  private val widgets get() = shadowOf(AppWidgetManager.getInstance(TestApp.app))

  /**
   * Formats as UTC with milliseconds and the X zone letter, so 0 ms becomes
   * 1970-01-01T00:00:00.000Z.
   */
  private fun iso(ms: Long) =
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(ms))

  /**
   * Builds the JSON by string interpolation: a null due time becomes a JSON null, extra must begin
   * with a comma to append keys, and label is not escaped, so it must hold no quotes.
   */
  private fun snapshot(dueMs: Long?, label: String = "Semaglutide 0.5 mg", extra: String = "") =
    """{"next_dose_at": ${dueMs?.let { "\"${iso(it)}\"" } ?: "null"}, "label": "$label", "language": "en" $extra}"""

  private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

  /**
   * Applying the RemoteViews against a parent inflates a real view tree, which is what lets the
   * text helper look up views by id.
   */
  private fun render(json: String, now: Long): View {
    val views: RemoteViews = NextDoseWidgetProvider.render(TestApp.app, NextDoseSnapshot.parse(json), now)
    return views.apply(TestApp.app, FrameLayout(TestApp.app))
  }

  @Test
  fun writeSnapshotRefreshesAPlacedWidget() {
    val id = widgets.createWidget(NextDoseWidgetProvider::class.java, R.layout.widget_next_dose)
    val module = TestApp.module<NextDoseSurfaceModule>("NextDoseSurface")
    // Three days plus one minute, so the countdown still reads "in 3 days" after the few
    // milliseconds that pass before rendering.
    val due = System.currentTimeMillis() + 3 * 86_400_000L + 60_000L
    module.writeSnapshot(snapshot(due, extra = """, "strings": {"title": "Up next"}"""))
    // Lets the queued widget update run before the placed widget's view is read.
    TestApp.idle()
    val view = widgets.getViewFor(id)
    assertEquals("Up next", view.text(R.id.widget_title))
    assertEquals("Semaglutide 0.5 mg", view.text(R.id.widget_label))
    assertEquals("in 3 days", view.text(R.id.widget_countdown))
    // The English weekday name matches the "en" qualifier, so the time line is expected to begin
    // with it.
    val weekday = SimpleDateFormat("EEEE", Locale.ENGLISH).format(Date(due))
    assertTrue(view.text(R.id.widget_time).startsWith(weekday))
    assertEquals(View.VISIBLE, view.findViewById<View>(R.id.widget_time).visibility)
    assertTrue(view.findViewById<View>(R.id.widget_root).hasOnClickListeners())

    // On this platform live activities are reported as unsupported, and their start and end calls
    // only have to settle their promises.
    assertFalse(module.isLiveActivitySupported())
    assertTrue(TestApp.call { module.startOrUpdateLiveActivity("{}", it) }.settled)
    assertTrue(TestApp.call { module.endLiveActivities(it) }.settled)
  }

  @Test
  fun systemEventsRefreshPlacedWidgets() {
    val id = widgets.createWidget(NextDoseWidgetProvider::class.java, R.layout.widget_next_dose)
    assertEquals("No dose scheduled", widgets.getViewFor(id).text(R.id.widget_label))
    // Each action is preceded by a new label, so a widget left showing "Dose 0" after a later
    // broadcast would fail the check.
    listOf(Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED, Intent.ACTION_MY_PACKAGE_REPLACED)
      .forEachIndexed { i, action ->
        NextDoseStore.write(TestApp.app, snapshot(System.currentTimeMillis() + 86_400_000L * 3, label = "Dose $i"))
        TestApp.app.sendBroadcast(Intent(action).setPackage(TestApp.app.packageName))
        TestApp.idle()
        // The action is passed as the assertion message to name the broadcast that did not refresh
        // the widget.
        assertEquals(action, "Dose $i", widgets.getViewFor(id).text(R.id.widget_label))
      }
  }

  @Test
  fun placedWidgetFollowsTheSnapshotsDirection() {
    val id = widgets.createWidget(NextDoseWidgetProvider::class.java, R.layout.widget_next_dose)
    val due = System.currentTimeMillis() + 86_400_000L
    // RTL runs before LTR, so the second pass proves that the direction also switches back.
    listOf("rtl" to View.LAYOUT_DIRECTION_RTL, "ltr" to View.LAYOUT_DIRECTION_LTR).forEach { (direction, expected) ->
      NextDoseStore.write(TestApp.app, snapshot(due, extra = """, "direction": "$direction""""))
      NextDoseWidgetProvider.requestUpdate(TestApp.app)
      TestApp.idle()
      val root = widgets.getViewFor(id).findViewById<View>(R.id.widget_root)
      // Measuring the root makes it resolve its layout direction before the check.
      root.measure(0, 0)
      assertEquals(direction, expected, root.layoutDirection)
    }
  }

  @Test
  fun countdownReadsInMinutesHoursOrDaysAndTheDueWordOnceDue() {
    // A fixed clock makes every countdown exact and independent of the time of the test run.
    val now = 1_700_000_000_000L
    fun countdown(leftMs: Long, extra: String = "") = render(snapshot(now + leftMs, extra = extra), now).text(R.id.widget_countdown)
    // 3,541,000 ms is 59 min 1 s, which is expected to read as 60 minutes; 1 ms reads as 1 minute.
    assertEquals("in 60 minutes", countdown(3_541_000L))
    assertEquals("in 1 minute", countdown(1L))
    // 35 h 59 min still reads in hours, while exactly 36 h switches to "1 day".
    assertEquals("in 35 hours", countdown(36 * 3_600_000L - 60_000L))
    assertEquals("in 1 day", countdown(36 * 3_600_000L))
    // Zero time left already reads as due, and the strings map can replace the due word.
    assertEquals("Due now", countdown(0L))
    assertEquals("Take it", countdown(-60_000L, """, "strings": {"due": "Take it"}"""))
  }

  @Test
  fun genericLabelRtlLayoutAndEmptyStates() {
    val now = 1_700_000_000_000L
    // The label "generic" is replaced by the default "Your dose" or by strings.generic, and a null
    // label takes the same default.
    assertEquals("Your dose", render(snapshot(now + 60_000L, label = "generic"), now).text(R.id.widget_label))
    assertEquals("Mine", render(snapshot(now + 60_000L, label = "generic", extra = """, "strings": {"generic": "Mine"}"""), now).text(R.id.widget_label))
    assertEquals("Your dose", render("""{"next_dose_at": "${iso(now + 60_000L)}", "label": null}""", now).text(R.id.widget_label))

    val rtl = NextDoseWidgetProvider.render(TestApp.app, NextDoseSnapshot.parse(snapshot(now + 60_000L, extra = """, "direction": "rtl"""")), now)
    // An "rtl" direction selects a separate layout resource rather than changing the default one.
    assertEquals(R.layout.widget_next_dose_rtl, rtl.layoutId)
    assertEquals(R.layout.widget_next_dose, NextDoseWidgetProvider.render(TestApp.app, NextDoseSnapshot.parse(snapshot(now)), now).layoutId)

    assertNull(NextDoseSnapshot.parse("{not json"))
    // A snapshot without a due time and a null snapshot both render the empty state, with the time
    // line hidden.
    listOf(render(snapshot(null), now), NextDoseWidgetProvider.render(TestApp.app, null, now).apply(TestApp.app, FrameLayout(TestApp.app)))
      .forEach { empty ->
        assertEquals("No dose scheduled", empty.text(R.id.widget_label))
        assertEquals("Open the app to plan your next dose", empty.text(R.id.widget_countdown))
        assertEquals(View.GONE, empty.findViewById<View>(R.id.widget_time).visibility)
      }
  }
}
