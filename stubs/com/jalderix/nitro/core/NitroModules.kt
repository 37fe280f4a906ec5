// Stand-in for the Nitro runtime (com.jalderix.nitro.core): the application context it hands to
// hybrid objects, set when the React host creates its context.
package com.jalderix.nitro.core

import com.facebook.react.bridge.ReactApplicationContext

object NitroModules {
  @Volatile
  var applicationContext: ReactApplicationContext? = null
}
