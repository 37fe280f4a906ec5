package com.jalderix.nitro.nitrospeech

import com.facebook.jni.HybridData

/**
 * Represents the Java/Kotlin callback version of the C++ `std::function<void(const SpeechRecognitionError& /* error */)>`.
 *
 * This implementation is backed by a C++ `std::function` under the hood.
 * This wrapper can be safely cast to a `(SpeechRecognitionError) -> Unit` function.
 */
@Suppress("KotlinJniMissingFunction")
class Func_void_SpeechRecognitionError_cxx private constructor(private val mHybridData: HybridData): Func_void_SpeechRecognitionError {
  /**
   * Forwards straight to the native std::function, and the private constructor keeps Kotlin code
   * from creating these wrappers.
   */
  override fun invoke(error: SpeechRecognitionError) {
    return invoke_cxx(error)
  }
  private external fun invoke_cxx(error: SpeechRecognitionError)
}
