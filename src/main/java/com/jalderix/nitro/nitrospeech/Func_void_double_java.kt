package com.jalderix.nitro.nitrospeech

/**
 * Represents the Java/Kotlin callback version of the C++ `std::function<void(double /* timeLeftMs */)>`.
 *
 * This implementation wraps a Kotlin function.
 */
@Suppress("KotlinJniMissingFunction")
class Func_void_double_java(private val function: (Double) -> Unit): Func_void_double {
  /**
   * Adapts a Kotlin (Double) -> Unit to Func_void_double without changing the value.
   */
  override fun invoke(timeLeftMs: Double) {
    return function(timeLeftMs)
  }
}
