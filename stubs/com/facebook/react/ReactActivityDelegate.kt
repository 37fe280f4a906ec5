// Stand-in for React Native's host (com.facebook.react): starts the application's React host for
// its activity.
package com.facebook.react

import android.content.Intent
import android.os.Bundle

open class ReactActivityDelegate(val activity: ReactActivity, val mainComponentName: String?) {
  val reactHost: ReactHost
    get() = (activity.application as ReactApplication).reactHost

  open fun onCreate(savedInstanceState: Bundle?) {
    loadApp(mainComponentName)
  }

  protected open fun loadApp(appKey: String?) {
    reactHost.start()
    reactHost.currentReactContext?.currentActivity = activity
  }

  /** Intents reach React Native's own listeners here; the stand-in has none. */
  open fun onNewIntent(intent: Intent): Boolean = false
}
