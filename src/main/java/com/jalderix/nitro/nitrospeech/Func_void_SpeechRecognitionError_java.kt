package com.jalderix.nitro.nitrospeech

/**
 * Represents the Java/Kotlin callback version of the C++ `std::function<void(const SpeechRecognitionError& /* error */)>`.
 *
 * This implementation wraps a Kotlin function.
 */
@Suppress("KotlinJniMissingFunction")
class Func_void_SpeechRecognitionError_java(private val function: (SpeechRecognitionError) -> Unit): Func_void_SpeechRecognitionError {
  /**
   * Lets any Kotlin function stand in where a Func_void_SpeechRecognitionError is required.
   */
  override fun invoke(error: SpeechRecognitionError) {
    // Plain pass-through, so exceptions from the wrapped function reach the caller unchanged.
    return function(error)
  }
}
