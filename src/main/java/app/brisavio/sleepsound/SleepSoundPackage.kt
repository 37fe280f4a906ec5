/*
 * Hands React Native the SleepSound module: getModule builds a SleepSoundModule only for that name
 * and returns null for any other.
 */
package app.brisavio.sleepsound

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

class SleepSoundPackage : BaseReactPackage() {
    override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? =
        if (name == "SleepSound") SleepSoundModule(reactContext) else null

    override fun getReactModuleInfoProvider() = ReactModuleInfoProvider {
        // The last flag registers it as a TurboModule; the other three leave it non-overridable,
        // lazily created and not a C++ module.
        mapOf(
            "SleepSound" to ReactModuleInfo(
                "SleepSound", "SleepSound",
                false, false, false, true,
            ),
        )
    }
}
