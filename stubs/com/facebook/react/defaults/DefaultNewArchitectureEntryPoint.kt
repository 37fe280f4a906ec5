// Stand-in for React Native's host (com.facebook.react.defaults): the New Architecture switch.
package com.facebook.react.defaults

object DefaultNewArchitectureEntryPoint {
  @JvmStatic
  val fabricEnabled: Boolean = true
}
