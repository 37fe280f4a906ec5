package com.jalderix.nitro.nitrospeech

/**
 * Represents the Java/Kotlin callback version of the C++ `std::function<void(double /* timeLeftMs */)>`.
 */
fun interface Func_void_double: (Double) -> Unit {
  /**
   * A single abstract method, so a (Double) -> Unit lambda converts here.
   */
  override fun invoke(timeLeftMs: Double)
}
