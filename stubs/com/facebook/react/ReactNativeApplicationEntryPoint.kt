// Stand-in for React Native's host (com.facebook.react): its start-up entry point. The real one
// loads the native runtime, which cannot run on the JVM; the stand-in has nothing to load.
package com.facebook.react

import android.content.Context

object ReactNativeApplicationEntryPoint {
  @JvmStatic
  fun loadReactNative(context: Context) {}
}
