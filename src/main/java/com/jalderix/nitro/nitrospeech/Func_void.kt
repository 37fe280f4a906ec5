package com.jalderix.nitro.nitrospeech

/**
 * Represents the Java/Kotlin callback version of the C++ `std::function<void()>`.
 */
fun interface Func_void: () -> Unit {
  /**
   * A single abstract method, so a plain Kotlin lambda converts to this type.
   */
  override fun invoke()
}
