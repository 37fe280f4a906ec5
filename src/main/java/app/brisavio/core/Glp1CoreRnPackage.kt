/*
 * Maps the name Glp1CoreRn to a new Glp1CoreRnModule and describes it to the host as a TurboModule
 * that is not eagerly initialised. Any other name yields null.
 */
package app.brisavio.core

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

class Glp1CoreRnPackage : BaseReactPackage() {
  override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? =
    when (name) {
      Glp1CoreRnModule.NAME -> Glp1CoreRnModule(reactContext)
      else -> null
    }

  /**
   * The map key, name and className all come from NAME, so they cannot drift apart.
   */
  override fun getReactModuleInfoProvider() = ReactModuleInfoProvider {
    val moduleInfos = HashMap<String, ReactModuleInfo>()
    moduleInfos[Glp1CoreRnModule.NAME] = ReactModuleInfo(
      /* name = */ Glp1CoreRnModule.NAME,
      /* className = */ Glp1CoreRnModule.NAME,
      /* canOverrideExistingModule = */ false,
      /* needsEagerInit = */ false,
      /* isCxxModule = */ false,
      /* isTurboModule = */ true,
    )
    moduleInfos
  }
}
