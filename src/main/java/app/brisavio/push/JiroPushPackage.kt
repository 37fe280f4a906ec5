/*
 * Creates a JiroPushModule only for the name JiroPush, and reports it to React Native as a lazily
 * created TurboModule that may not replace an existing module.
 */
package app.brisavio.push

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

/**
 * Registers [JiroPushModule] as the `JiroPush` TurboModule.
 */
class JiroPushPackage : BaseReactPackage() {
  override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? =
    if (name == "JiroPush") JiroPushModule(reactContext) else null

  override fun getReactModuleInfoProvider(): ReactModuleInfoProvider =
    ReactModuleInfoProvider {
      // The map key, module name and class name all read JiroPush, matching the name checked in
      // getModule.
      mapOf(
        "JiroPush" to
          ReactModuleInfo(
            "JiroPush",
            "JiroPush",
            /* canOverrideExistingModule = */ false,
            /* needsEagerInit            = */ false,
            /* isCxxModule               = */ false,
            /* isTurboModule             = */ true,
          ),
      )
    }
}
