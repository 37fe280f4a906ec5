package com.jalderix.nitro.nitrospeech

import com.facebook.jni.HybridData

/**
 * Represents the Java/Kotlin callback version of the C++ `std::function<void()>`.
 *
 * This implementation is backed by a C++ `std::function` under the hood.
 * This wrapper can be safely cast to a `() -> Unit` function.
 */
@Suppress("KotlinJniMissingFunction")
class Func_void_cxx private constructor(private val mHybridData: HybridData): Func_void {
  /**
   * Runs the native std::function. Kotlin cannot construct this class because its constructor is
   * private.
   */
  override fun invoke() {
    return invoke_cxx()
  }
  private external fun invoke_cxx()
}
