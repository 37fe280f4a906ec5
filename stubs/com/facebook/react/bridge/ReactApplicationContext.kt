// Stand-in for React Native's host (com.facebook.react.bridge): the context the host gives modules.
// No JS runtime runs on the JVM, so it holds no runtime pointer or call invoker.
package com.facebook.react.bridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import com.facebook.react.ReactHost
import com.facebook.react.turbomodule.core.interfaces.CallInvokerHolder

open class ReactApplicationContext(base: Context, private val host: ReactHost) : ContextWrapper(base) {
  val javaScriptContextHolder: JavaScriptContextHolder? = null
  val jsCallInvokerHolder: CallInvokerHolder? = null

  /** The activity hosting React while it is in front. */
  @Volatile
  var currentActivity: Activity? = null
    internal set

  fun hasActiveReactInstance(): Boolean = host.isRunning

  /** RCTDeviceEventEmitter.emit: reaches the JS side's listeners while the instance runs. */
  fun emitDeviceEvent(eventName: String, params: Any?) {
    if (host.isRunning) host.deliverDeviceEvent(eventName, params)
  }
}

class JavaScriptContextHolder(private val pointer: Long) {
  fun get(): Long = pointer
}
