package com.jalderix.nitro.nitrospeech

import com.facebook.jni.HybridData

/**
 * Represents the Java/Kotlin callback version of the C++ `std::function<void(const std::vector<std::string>& /* resultBatches */)>`.
 *
 * This implementation is backed by a C++ `std::function` under the hood.
 * This wrapper can be safely cast to a `(Array<String>) -> Unit` function.
 */
@Suppress("KotlinJniMissingFunction")
class Func_void_std__vector_std__string__cxx private constructor(private val mHybridData: HybridData): Func_void_std__vector_std__string_ {
  /**
   * The array is handed over as is, and the C++ side receives it as std::vector<std::string>.
   */
  override fun invoke(resultBatches: Array<String>) {
    return invoke_cxx(resultBatches)
  }
  private external fun invoke_cxx(resultBatches: Array<String>)
}
