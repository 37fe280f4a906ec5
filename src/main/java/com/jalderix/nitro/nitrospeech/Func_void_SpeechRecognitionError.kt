package com.jalderix.nitro.nitrospeech

/**
 * Represents the Java/Kotlin callback version of the C++ `std::function<void(const SpeechRecognitionError& /* error */)>`.
 */
fun interface Func_void_SpeechRecognitionError: (SpeechRecognitionError) -> Unit {
  /**
   * Being a fun interface, a one-argument lambda converts to this type directly.
   */
  override fun invoke(error: SpeechRecognitionError)
}
