/*
 * Bridges the two spec calls to native functions in the glp1-core-rn library. It passes the raw JS
 * runtime pointer, plus the call invoker for install, so the native side can install into or clean
 * up that runtime.
 */
package app.brisavio.core

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.turbomodule.core.interfaces.CallInvokerHolder

/**
 * TurboModule that installs the native `glp1-core-rn` library into the JS runtime via JSI and
 * cleans it up again.
 */
@ReactModule(name = Glp1CoreRnModule.NAME)
class Glp1CoreRnModule(
  reactContext: ReactApplicationContext,
) : NativeGlp1CoreRnSpec(reactContext) {

  companion object {
    const val NAME = "Glp1CoreRn"

    /**
     * This runs once, when the class is first initialised, so the library is loaded before any
     * external function is called.
     */
    init {
      System.loadLibrary("glp1-core-rn")
    }
  }

  override fun getName(): String = NAME

  override fun installRustCrate(): Boolean {
    // Both holders are forced with !!, so this throws NullPointerException if the JS context is
    // not yet available.
    return nativeInstallRustCrate(
      reactApplicationContext.javaScriptContextHolder!!.get(),
      reactApplicationContext.jsCallInvokerHolder!!,
    )
  }

  override fun cleanupRustCrate(): Boolean {
    return nativeCleanupRustCrate(reactApplicationContext.javaScriptContextHolder!!.get())
  }

  external fun nativeInstallRustCrate(
    runtimePointer: Long,
    callInvoker: CallInvokerHolder,
  ): Boolean

  external fun nativeCleanupRustCrate(runtimePointer: Long): Boolean
}
