package com.jalderix.nitro.nitrospeech

import androidx.annotation.Keep
import com.facebook.proguard.annotations.DoNotStrip
import java.util.Objects

/**
 * Optional configuration for `prewarm()`. Set each flag to `true` to opt in.
 */
@DoNotStrip
data class SpeechRecognitionPrewarm
@DoNotStrip
@Keep
constructor(
  /** Request the speech permission while prewarming. */
  val requestPermission: Boolean?,
  /** Load the on-device speech model while prewarming. */
  val loadOnDeviceModel: Boolean?,
) {
  // A null flag means it was not set, and null is not equal to false here.
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SpeechRecognitionPrewarm) return false
    return Objects.deepEquals(requestPermission, other.requestPermission) &&
      Objects.deepEquals(loadOnDeviceModel, other.loadOnDeviceModel)
  }

  // The hash is built from the same two fields as equals, so equal values give equal hashes.
  override fun hashCode(): Int {
    return arrayOf<Any?>(requestPermission, loadOnDeviceModel).contentDeepHashCode()
  }

  companion object {
    /** Constructor called from C++ */
    @DoNotStrip
    @Keep
    @Suppress("unused")
    @JvmStatic
    private fun fromCpp(requestPermission: Boolean?, loadOnDeviceModel: Boolean?): SpeechRecognitionPrewarm {
      // Both parameters are Boolean?, so swapping their order compiles but swaps their meaning.
      return SpeechRecognitionPrewarm(requestPermission, loadOnDeviceModel)
    }
  }
}
