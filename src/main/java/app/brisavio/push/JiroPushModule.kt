/*
 * Connects the JS runtime to the process-wide JiroPush holder: initialize attaches this instance
 * and invalidate detaches it, so opened links and token changes reach whichever module is live.
 * JiroPush emits an opened link only while isListening holds, which needs a positive count from
 * addListener and removeListeners plus an active React instance; otherwise the link waits for
 * getInitialLink.
 */
package app.brisavio.push

import androidx.core.app.NotificationManagerCompat

import app.brisavio.specs.NativeJiroPushSpec

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging

class JiroPushModule(reactContext: ReactApplicationContext) : NativeJiroPushSpec(reactContext) {
  /**
   * Volatile because isListening reads the count without taking this monitor.
   */
  @Volatile
  private var listenerCount = 0

  override fun initialize() {
    super.initialize()
    JiroPush.attach(this)
  }

  override fun invalidate() {
    // detach clears the holder only while it still points at this instance, so a newer module that
    // attached first is left in place.
    JiroPush.detach(this)
    super.invalidate()
  }

  override fun getToken(promise: Promise) {
    val context = reactApplicationContext
    // No initialized Firebase app means push is not configured for this build;
    // resolve "unavailable" instead of letting FirebaseMessaging throw.
    if (FirebaseApp.getApps(context).isEmpty()) {
      promise.resolve(tokenResult(available = false, token = null))
      return
    }
    // Without the notification grant no token is handed out.
    if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
      promise.resolve(tokenResult(available = true, token = null))
      return
    }
    JiroPushNotifications.ensureChannel(context)
    try {
      FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
        // A failed fetch resolves with a null token.
        promise.resolve(tokenResult(available = true, token = if (task.isSuccessful) task.result else null))
      }
    } catch (_: Exception) {
      promise.resolve(tokenResult(available = true, token = null))
    }
  }

  /**
   * Consumes the held link, so a second call resolves null.
   */
  override fun getInitialLink(promise: Promise) = promise.resolve(JiroPush.takeInitialLink())

  override fun addListener(eventName: String) {
    synchronized(this) { listenerCount++ }
  }

  override fun removeListeners(count: Double) {
    // Clamped at zero, so removing 5 from a count of 3 gives 0, not -2.
    synchronized(this) { listenerCount = (listenerCount - count.toInt()).coerceAtLeast(0) }
  }

  internal val isAlive: Boolean get() = reactApplicationContext.hasActiveReactInstance()

  internal val isListening: Boolean get() = listenerCount > 0 && isAlive

  internal fun emit(eventName: String, params: WritableMap) {
    reactApplicationContext.emitDeviceEvent(eventName, params)
  }

  private fun tokenResult(available: Boolean, token: String?): WritableMap =
    Arguments.createMap().apply {
      putBoolean("available", available)
      // Absence is stated explicitly as null rather than leaving the key out.
      if (token != null) putString("token", token) else putNull("token")
    }
}
