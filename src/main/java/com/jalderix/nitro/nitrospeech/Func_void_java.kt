package com.jalderix.nitro.nitrospeech

/**
 * Represents the Java/Kotlin callback version of the C++ `std::function<void()>`.
 *
 * This implementation wraps a Kotlin function.
 */
@Suppress("KotlinJniMissingFunction")
class Func_void_java(private val function: () -> Unit): Func_void {
  /**
   * Adapts a Kotlin () -> Unit to the Func_void type the native side expects.
   */
  override fun invoke() {
    return function()
  }
}
