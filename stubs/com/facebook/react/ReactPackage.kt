// Stand-in for React Native's host (com.facebook.react): a package of native modules.
package com.facebook.react

import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

interface ReactPackage {
  /** The module JS knows by [name], or null when this package has none of that name. */
  fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule?
}
