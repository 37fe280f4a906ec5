package com.jalderix.nitro.nitrospeech

/**
 * Represents the Java/Kotlin callback version of the C++ `std::function<void(const VolumeChangeEvent& /* event */)>`.
 */
fun interface Func_void_VolumeChangeEvent: (VolumeChangeEvent) -> Unit {
  /**
   * A single abstract method, so a one-argument lambda converts to this type.
   */
  override fun invoke(event: VolumeChangeEvent)
}
