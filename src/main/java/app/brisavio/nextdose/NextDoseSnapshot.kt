package app.brisavio.nextdose

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import org.json.JSONException
import org.json.JSONObject

/**
 * The widget's data model: the next dose instant, a `label`, a block of pre-formatted `strings`
 * (rendered as given — the widget never formats text), and the snapshot's own
 * `language`/`direction`, which fix the widget's script and layout direction at render time.
 */
data class NextDoseSnapshot(
  val nextDoseAtMs: Long?,
  val label: String,
  val language: String,
  val rtl: Boolean,
  val title: String?,
  val generic: String?,
  val empty: String?,
  val emptyHint: String?,
  val due: String?,
) {
  /**
   * A missing or null label also counts as generic, because parse falls back to GENERIC_LABEL.
   */
  val isGenericLabel: Boolean
    get() = label == GENERIC_LABEL

  companion object {
    const val GENERIC_LABEL = "generic"
    // Tolerant parse: unknown keys are ignored, missing or null fields fall back to defaults, and
    // malformed JSON yields null.
    fun parse(json: String): NextDoseSnapshot? = try {
      // Throws JSONException on malformed input, which makes parse return null.
      val o = JSONObject(json)
      // Without a "strings" object, every text field below is null.
      val s = o.optJSONObject("strings")
      // Any "direction" other than exactly "rtl", including a missing one, yields left-to-right. A
      // missing "next_dose_at" also counts as null.
      NextDoseSnapshot(
        nextDoseAtMs = if (o.isNull("next_dose_at")) null else parseInstant(o.optString("next_dose_at")),
        label = if (o.isNull("label")) GENERIC_LABEL else o.optString("label"),
        language = if (o.isNull("language")) "en" else o.optString("language"),
        rtl = o.optString("direction") == "rtl",
        title = s?.optStringOrNull("title"),
        generic = s?.optStringOrNull("generic"),
        empty = s?.optStringOrNull("empty"),
        emptyHint = s?.optStringOrNull("emptyHint"),
        due = s?.optStringOrNull("due"),
      )
    } catch (e: JSONException) {
      // Only JSON errors land here; parseInstant handles its own ParseException.
      null
    }

    // Parses an ISO 8601 timestamp (with or without milliseconds) to epoch millis; null if it is
    // empty or matches neither pattern.
    private fun parseInstant(value: String): Long? {
      if (value.isEmpty()) return null
      // Milliseconds are tried first. A value without them fails at the '.' and falls through to
      // the second pattern.
      val patterns = arrayOf("yyyy-MM-dd'T'HH:mm:ss.SSSX", "yyyy-MM-dd'T'HH:mm:ssX")
      for (pattern in patterns) {
        // A fresh formatter per attempt, because SimpleDateFormat is not thread-safe.
        val fmt = SimpleDateFormat(pattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        try {
          return fmt.parse(value)?.time
        } catch (e: ParseException) {
          // try next pattern
        }
      }
      return null
    }

    /**
     * A present but empty string is treated the same as an absent key.
     */
    private fun JSONObject.optStringOrNull(key: String): String? =
      if (!has(key) || isNull(key)) null else optString(key).ifEmpty { null }
  }
}
