/*
 * Exposes the NextDoseSurface TurboModule to React Native. The info provider advertises it as a
 * TurboModule that is not eagerly initialised, and getModule constructs a NextDoseSurfaceModule
 * only for that exact name.
 */
package app.brisavio.nextdose

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

/**
 * Package for the NextDoseSurface native module, registered explicitly in `MainApplication`'s
 * package list.
 */
class NextDoseSurfacePackage : BaseReactPackage() {
  override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? {
    // Other names return null, leaving them to other packages. This literal must match the key and
    // name in the info map below.
    if (name != "NextDoseSurface") {
      return null
    }
    return NextDoseSurfaceModule(reactContext)
  }

  override fun getReactModuleInfoProvider(): ReactModuleInfoProvider {
    return ReactModuleInfoProvider {
      mapOf(
        "NextDoseSurface" to ReactModuleInfo(
          /* name = */ "NextDoseSurface",
          /* className = */ "NextDoseSurface",
          /* canOverrideExistingModule = */ false,
          /* needsEagerInit = */ false,
          /* isCxxModule = */ false,
          /* isTurboModule = */ true,
        ),
      )
    }
  }
}
