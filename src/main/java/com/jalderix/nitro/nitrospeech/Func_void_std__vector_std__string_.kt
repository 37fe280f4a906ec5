package com.jalderix.nitro.nitrospeech

/**
 * Represents the Java/Kotlin callback version of the C++ `std::function<void(const std::vector<std::string>& /* resultBatches */)>`.
 */
fun interface Func_void_std__vector_std__string_: (Array<String>) -> Unit {
  /**
   * A single abstract method, so an (Array<String>) -> Unit lambda converts here.
   */
  override fun invoke(resultBatches: Array<String>)
}
