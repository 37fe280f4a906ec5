package app.brisavio.nextdose

import app.brisavio.specs.NativeNextDoseSurfaceSpec
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext

/**
 * TurboModule that writes the snapshot to the widget store and refreshes the widget.
 *
 * Android has no lock-screen Live Activity, so the live-activity methods resolve as no-ops and
 * `isLiveActivitySupported` is false.
 */
class NextDoseSurfaceModule(
  reactContext: ReactApplicationContext,
) : NativeNextDoseSurfaceSpec(reactContext) {

  override fun isLiveActivitySupported(): Boolean = false

  /**
   * The JSON is stored unchecked. A malformed string only shows up later, when NextDoseStore.read
   * returns null.
   */
  override fun writeSnapshot(json: String) {
    val ctx = reactApplicationContext
    NextDoseStore.write(ctx, json)
    // This must come after the write, so the refreshed widget reads the new snapshot.
    NextDoseWidgetProvider.requestUpdate(ctx)
  }

  override fun startOrUpdateLiveActivity(json: String, promise: Promise) {
    // No lock-screen Live Activity on Android; resolve without doing anything.
    promise.resolve(null)
  }

  override fun endLiveActivities(promise: Promise) {
    // No lock-screen Live Activity on Android; resolve without doing anything.
    promise.resolve(null)
  }
}
