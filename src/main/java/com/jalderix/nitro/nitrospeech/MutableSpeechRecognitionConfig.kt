package com.jalderix.nitro.nitrospeech

import java.util.Objects

/**
 * All six fields are nullable, and equals and hashCode below compare the same six in the same
 * order. A new field must be added to both.
 */
data class MutableSpeechRecognitionConfig(
  /**
   * Configures the auto-finish behavior for Android speech recognition.
   * When a number is provided, timer-based auto-finish is used.
   */
  val autoFinishRecognitionMs: Double?,
  /**
   * Sets how often the onAutoFinishProgress event is fired during the silence period,
   * in milliseconds.
   *
   * Only used when autoFinishRecognitionMs is set.
   */
  val autoFinishProgressIntervalMs: Double?,
  /**
   * After no more speech has been detected, this defines how much the confidence of speech
   * must reach before stopping the auto finish of speech recognition.
   */
  val resetAutoFinishVoiceSensitivity: Double?,
  /**
   * By enabling this setting any repeated speech results from the on-device speech recognizer will
   * be filtered out.
   */
  val disableRepeatingFilter: Boolean?,
  /**
   * Custom haptic feedback style to play when speech recognition starts
   * Set to null to disable the haptic triggered when speech recognition starts
   */
  val startHapticFeedbackStyle: HapticFeedbackStyle?,
  /**
   * Custom haptic feedback style to play when speech recognition stops
   * Set to null to disable the haptic triggered when speech recognition stops
   */
  val stopHapticFeedbackStyle: HapticFeedbackStyle?
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is MutableSpeechRecognitionConfig) return false
    // deepEquals treats two nulls as equal and null versus non-null as unequal. Boxed Doubles
    // compare by bits, so NaN equals NaN but 0.0 differs from -0.0.
    return Objects.deepEquals(autoFinishRecognitionMs, other.autoFinishRecognitionMs) &&
      Objects.deepEquals(autoFinishProgressIntervalMs, other.autoFinishProgressIntervalMs) &&
      Objects.deepEquals(resetAutoFinishVoiceSensitivity, other.resetAutoFinishVoiceSensitivity) &&
      Objects.deepEquals(disableRepeatingFilter, other.disableRepeatingFilter) &&
      Objects.deepEquals(startHapticFeedbackStyle, other.startHapticFeedbackStyle) &&
      Objects.deepEquals(stopHapticFeedbackStyle, other.stopHapticFeedbackStyle)
  }

  override fun hashCode(): Int {
    // Stays consistent with equals. A null field contributes 0 to the hash.
    return arrayOf<Any?>(
      autoFinishRecognitionMs,
      autoFinishProgressIntervalMs,
      resetAutoFinishVoiceSensitivity,
      disableRepeatingFilter,
      startHapticFeedbackStyle,
      stopHapticFeedbackStyle
    ).contentDeepHashCode()
  }

  /**
   * Native code looks up fromCpp by name and signature, so its parameter types and order must
   * match.
   */
  companion object {
    /**
     * Called from native code to create an instance.
     */
    @JvmStatic
    private fun fromCpp(
      autoFinishRecognitionMs: Double?,
      autoFinishProgressIntervalMs: Double?,
      resetAutoFinishVoiceSensitivity: Double?,
      disableRepeatingFilter: Boolean?,
      startHapticFeedbackStyle: HapticFeedbackStyle?,
      stopHapticFeedbackStyle: HapticFeedbackStyle?,
    ): MutableSpeechRecognitionConfig {
      return MutableSpeechRecognitionConfig(
        autoFinishRecognitionMs,
        autoFinishProgressIntervalMs,
        resetAutoFinishVoiceSensitivity,
        disableRepeatingFilter,
        startHapticFeedbackStyle,
        stopHapticFeedbackStyle
      )
    }
  }
}
