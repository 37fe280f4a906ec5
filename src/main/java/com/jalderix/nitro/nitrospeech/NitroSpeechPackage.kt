/*
 * Provides a React package that offers no native modules: getModule returns null and the module
 * info map is empty.
 */
package com.jalderix.nitro.nitrospeech

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfoProvider

class NitroSpeechPackage : BaseReactPackage() {
  override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? = null

  override fun getReactModuleInfoProvider(): ReactModuleInfoProvider = ReactModuleInfoProvider { HashMap() }

  companion object {
     /**
      * Runs when the class is initialized, so the native library is loaded before any instance
      * exists.
      */
     init {
       NitroSpeechOnLoad.initializeNative()
     }
  }
}
