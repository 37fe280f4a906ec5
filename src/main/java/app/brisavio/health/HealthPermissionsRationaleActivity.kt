package app.brisavio.health

import android.app.Activity
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.brisavio.R

/**
 * Screen explaining why the app requests Health Connect permissions.
 *
 * Kept deliberately plain — a scrollable block of title, body and "how to stop" text, with no
 * theme dependency.
 */
class HealthPermissionsRationaleActivity : Activity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Converted to pixels, e.g. 24dp at density 2.0 is 48px.
    val padding = dp(24)
    val content = LinearLayout(this).apply {
      orientation = LinearLayout.VERTICAL
      setPaddingRelative(padding, padding, padding, padding)
      addView(text(R.string.health_rationale_title, sizeSp = 22f))
      addView(text(R.string.health_rationale_body, sizeSp = 16f))
      addView(text(R.string.health_rationale_stop, sizeSp = 16f))
    }
    // The ScrollView lets long or translated text scroll on small screens. A ScrollView takes
    // exactly one child, hence the LinearLayout.
    setContentView(ScrollView(this).apply { addView(content) })
    title = getString(R.string.health_rationale_title)
  }

  /**
   * The textSize setter reads its value as sp, so the text follows the user's font scale.
   */
  private fun text(resId: Int, sizeSp: Float) = TextView(this).apply {
    setText(resId)
    textSize = sizeSp
    textAlignment = View.TEXT_ALIGNMENT_VIEW_START
    setPaddingRelative(0, 0, 0, dp(16))
  }

  /**
   * toInt truncates, e.g. 16dp at density 1.33 is 21.28px, which becomes 21px.
   */
  private fun dp(value: Int) =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()
}
