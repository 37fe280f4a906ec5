package app.brisavio.nextdose

import android.content.Context

/**
 * The app <-> widget contract: the complete snapshot as a single JSON string under one stable key
 * in a private `SharedPreferences` store. The native module writes it; the widget reads and parses
 * it. Keeping it as one opaque document means every field the widget needs is present together.
 */
object NextDoseStore {
  private const val PREFS = "glp1_next_dose_surface"
  private const val KEY_SNAPSHOT = "snapshot"

  /**
   * apply() updates the in-memory store at once and writes to disk later, so a read straight after
   * sees the new snapshot.
   */
  fun write(context: Context, json: String) {
    context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
      .edit()
      .putString(KEY_SNAPSHOT, json)
      .apply()
  }

  fun read(context: Context): NextDoseSnapshot? {
    // Returns null if nothing has been written yet or if the stored JSON no longer parses.
    val json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
      .getString(KEY_SNAPSHOT, null) ?: return null
    return NextDoseSnapshot.parse(json)
  }
}
