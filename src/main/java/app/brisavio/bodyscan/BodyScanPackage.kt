/*
 * Exposes one TurboModule under the name "BodyScan". The info provider declares it as not eagerly
 * initialised, and getModule builds it only when the host asks for that name.
 */
package app.brisavio.bodyscan

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

/**
 * Package for the Body Scan native module, registered explicitly in `MainApplication`'s package
 * list.
 */
class BodyScanPackage : BaseReactPackage() {
  override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? {
    // Any other name returns null, so the host can look for it in other packages. This literal
    // must stay identical to the key and name in the info map below.
    if (name != "BodyScan") {
      return null
    }
    return BodyScanModule(reactContext)
  }

  override fun getReactModuleInfoProvider(): ReactModuleInfoProvider {
    return ReactModuleInfoProvider {
      mapOf(
        "BodyScan" to ReactModuleInfo(
          /* name = */ "BodyScan",
          /* className = */ "BodyScan",
          /* canOverrideExistingModule = */ false,
          /* needsEagerInit = */ false,
          /* isCxxModule = */ false,
          /* isTurboModule = */ true,
        ),
      )
    }
  }
}
