// Stand-in for React Native's host (com.facebook.react): a React host built from the package list.
// It plays the JS side's part: it looks native modules up by the name JS uses and observes device
// events. No JS engine runs.
package com.facebook.react

import android.content.Context
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.jalderix.nitro.core.NitroModules

class ReactHost(private val context: Context, val packages: List<ReactPackage>) {
  private val modules = HashMap<String, NativeModule>()
  private val eventListeners = mutableListOf<(String, Any?) -> Unit>()

  @Volatile
  var isRunning = false
    private set

  /** Created on the first start; the Nitro runtime hands the same application context to hybrid objects. */
  var currentReactContext: ReactApplicationContext? = null
    private set

  @Synchronized
  fun start() {
    if (isRunning) return
    val reactContext = currentReactContext ?: ReactApplicationContext(context.applicationContext, this)
    currentReactContext = reactContext
    NitroModules.applicationContext = reactContext
    isRunning = true
  }

  /**
   * The JS-side lookup (TurboModuleRegistry.get): asks the first package whose module info lists [name],
   * then initializes the module once.
   */
  @Synchronized
  fun getNativeModule(name: String): NativeModule? {
    modules[name]?.let { return it }
    val reactContext = currentReactContext?.takeIf { isRunning } ?: return null
    val module = packages
      .filter { it is BaseReactPackage && name in it.getReactModuleInfoProvider().getReactModuleInfos() }
      .firstNotNullOfOrNull { it.getModule(name, reactContext) } ?: return null
    module.initialize()
    modules[name] = module
    return module
  }

  /** The JS side subscribing to device events (DeviceEventEmitter.addListener). */
  fun addDeviceEventListener(listener: (eventName: String, params: Any?) -> Unit) {
    synchronized(eventListeners) { eventListeners.add(listener) }
  }

  internal fun deliverDeviceEvent(eventName: String, params: Any?) {
    val listeners = synchronized(eventListeners) { eventListeners.toList() }
    listeners.forEach { it(eventName, params) }
  }
}
