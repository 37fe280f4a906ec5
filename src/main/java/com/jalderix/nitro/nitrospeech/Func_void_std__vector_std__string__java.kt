package com.jalderix.nitro.nitrospeech

/**
 * Represents the Java/Kotlin callback version of the C++ `std::function<void(const std::vector<std::string>& /* resultBatches */)>`.
 *
 * This implementation wraps a Kotlin function.
 */
@Suppress("KotlinJniMissingFunction")
class Func_void_std__vector_std__string__java(private val function: (Array<String>) -> Unit): Func_void_std__vector_std__string_ {
  /**
   * The same array instance reaches the wrapped function, so changes it makes are visible to the
   * caller.
   */
  override fun invoke(resultBatches: Array<String>) {
    return function(resultBatches)
  }
}
