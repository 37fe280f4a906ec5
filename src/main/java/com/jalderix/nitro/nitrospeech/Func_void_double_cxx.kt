package com.jalderix.nitro.nitrospeech

import com.facebook.jni.HybridData

/**
 * Represents the Java/Kotlin callback version of the C++ `std::function<void(double /* timeLeftMs */)>`.
 *
 * This implementation is backed by a C++ `std::function` under the hood.
 * This wrapper can be safely cast to a `(Double) -> Unit` function.
 */
@Suppress("KotlinJniMissingFunction")
class Func_void_double_cxx private constructor(private val mHybridData: HybridData): Func_void_double {
  /**
   * Passes timeLeftMs unchanged to the native std::function, and only native code can create
   * instances.
   */
  override fun invoke(timeLeftMs: Double) {
    return invoke_cxx(timeLeftMs)
  }
  private external fun invoke_cxx(timeLeftMs: Double)
}
