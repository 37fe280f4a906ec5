package com.jalderix.nitro.nitrospeech

import com.facebook.jni.HybridData

/**
 * Represents the Java/Kotlin callback version of the C++ `std::function<void(const VolumeChangeEvent& /* event */)>`.
 *
 * This implementation is backed by a C++ `std::function` under the hood.
 * This wrapper can be safely cast to a `(VolumeChangeEvent) -> Unit` function.
 */
@Suppress("KotlinJniMissingFunction")
class Func_void_VolumeChangeEvent_cxx private constructor(private val mHybridData: HybridData): Func_void_VolumeChangeEvent {
  /**
   * Calls into the native std::function. The constructor is private, so Kotlin code never builds
   * one.
   */
  override fun invoke(event: VolumeChangeEvent) {
    return invoke_cxx(event)
  }
  private external fun invoke_cxx(event: VolumeChangeEvent)
}
