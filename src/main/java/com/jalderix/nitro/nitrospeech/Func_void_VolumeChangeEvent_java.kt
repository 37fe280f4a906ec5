package com.jalderix.nitro.nitrospeech

/**
 * Represents the Java/Kotlin callback version of the C++ `std::function<void(const VolumeChangeEvent& /* event */)>`.
 *
 * This implementation wraps a Kotlin function.
 */
@Suppress("KotlinJniMissingFunction")
class Func_void_VolumeChangeEvent_java(private val function: (VolumeChangeEvent) -> Unit): Func_void_VolumeChangeEvent {
  /**
   * Adapts a Kotlin function to the Func_void_VolumeChangeEvent type the native side expects.
   */
  override fun invoke(event: VolumeChangeEvent) {
    return function(event)
  }
}
