package app.brisavio

import android.content.Intent
import org.robolectric.RuntimeEnvironment
import com.facebook.react.bridge.Promise
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/** Starts the app as Android does and plays the JS side: module lookups by name, promises, device events. */
object TestApp {
  val app: MainApplication get() = RuntimeEnvironment.getApplication() as MainApplication

  fun launch(intent: Intent? = null): ActivityController<MainActivity> =
    Robolectric.buildActivity(MainActivity::class.java, intent).setup()

  /** The JS-side lookup (TurboModuleRegistry.get), with the host started by MainActivity. */
  @Suppress("UNCHECKED_CAST")
  fun <T> module(name: String): T {
    if (!app.reactHost.isRunning) launch()
    return app.reactHost.getNativeModule(name) as T
  }

  /** Device events that reach a JS listener. */
  fun events(): MutableList<Pair<String, Any?>> {
    val seen = mutableListOf<Pair<String, Any?>>()
    app.reactHost.addDeviceEventListener { name, params -> seen.add(name to params) }
    return seen
  }

  fun idle() = ShadowLooper.idleMainLooper()

  /** A JS promise; [value] is what it settled with (an Exception or "code: message" on reject). */
  class JsPromise : Promise {
    var settled = false
    var value: Any? = null

    override fun resolve(value: Any?) = settle(value)
    override fun reject(code: String, message: String) = settle("$code: $message")
    override fun reject(code: String, throwable: Throwable) = settle("$code: ${throwable.message}")

    private fun settle(v: Any?) {
      check(!settled) { "settled twice" }
      settled = true
      value = v
    }

    @Suppress("UNCHECKED_CAST")
    fun map(): Map<String, Any?> = (value as com.facebook.react.bridge.WritableMap).toHashMap()
  }

  fun call(block: (Promise) -> Unit): JsPromise = JsPromise().also { block(it); idle() }
}
