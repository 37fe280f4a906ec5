package com.jalderix.nitro.nitrospeech

import androidx.annotation.Keep
import com.facebook.proguard.annotations.DoNotStrip
import java.util.Objects

/**
 * Optional configuration for speech recognition
 */
@DoNotStrip
data class SpeechRecognitionConfig
@DoNotStrip
@Keep
constructor(
  /** BCP-47 language tag, e.g. `"en-US"` */
  val locale: String?,
  /**
   * Custom vocabulary hints (brand names, jargon, …).
   * iOS uses [SFSpeechRecognitionRequest.contextualStrings];
   * Android uses [RecognizerIntent.EXTRA_BIASING_STRINGS].
   */
  val contextualStrings: Array<String>?,
  /** Mask offensive words in the transcript */
  val maskOffensiveWords: Boolean?,
  /** Controls on-device speech recognition. */
  val onDevice: OnDeviceMode?,
  /**
   * Automatically finish recognition when no speech is detected for this many
   * milliseconds.
   */
  val autoFinishRecognitionMs: Double?,
  /** Interval in milliseconds at which `onAutoFinishProgress` events are emitted. */
  val autoFinishProgressIntervalMs: Double?,
  /** Voice sensitivity used to decide when the auto-finish detection is reset. */
  val resetAutoFinishVoiceSensitivity: Double?,
  /** Disable the repeating-transcription filter. */
  val disableRepeatingFilter: Boolean?,
  /** Haptic feedback when recording starts. */
  val startHapticFeedbackStyle: HapticFeedbackStyle?,
  /** Haptic feedback when recording stops. See `startHapticFeedbackStyle` */
  val stopHapticFeedbackStyle: HapticFeedbackStyle?,
  /** **Android-specific:** Prefer higher-quality formatting. */
  val androidFormattingPreferQuality: Boolean?,
  /** **Android-specific:** Use the "WEB_SEARCH" model for speech recognition. */
  val androidUseWebSearchModel: Boolean?,
  /** **Android-specific:** Disable batch handling on Android. */
  val androidDisableBatchHandling: Boolean?,
  /** **iOS-specific:** Auto-punctuation when on-device. Adds commas, periods, etc. */
  val iosAddPunctuation: Boolean?,
  /** **iOS-specific:** Recognition preset. */
  val iosPreset: IosPreset?,
  /** **iOS-specific:** Optimize for atypical speech. */
  val iosAtypicalSpeech: Boolean?,
) {
  // Arrays are compared and hashed by content
  override fun equals(other: Any?): Boolean {
    // This identity check skips the sixteen field comparisons when a config is compared with
    // itself.
    if (this === other) return true
    // A null argument also fails this check, so equals(null) is false.
    if (other !is SpeechRecognitionConfig) return false
    // deepEquals compares contextualStrings by content, and two nulls as equal. A null array
    // differs from an empty one. Boxed Doubles treat NaN as equal to NaN, but 0.0 as different
    // from -0.0.
    return Objects.deepEquals(locale, other.locale) &&
      Objects.deepEquals(contextualStrings, other.contextualStrings) &&
      Objects.deepEquals(maskOffensiveWords, other.maskOffensiveWords) &&
      Objects.deepEquals(onDevice, other.onDevice) &&
      Objects.deepEquals(autoFinishRecognitionMs, other.autoFinishRecognitionMs) &&
      Objects.deepEquals(autoFinishProgressIntervalMs, other.autoFinishProgressIntervalMs) &&
      Objects.deepEquals(resetAutoFinishVoiceSensitivity, other.resetAutoFinishVoiceSensitivity) &&
      Objects.deepEquals(disableRepeatingFilter, other.disableRepeatingFilter) &&
      Objects.deepEquals(startHapticFeedbackStyle, other.startHapticFeedbackStyle) &&
      Objects.deepEquals(stopHapticFeedbackStyle, other.stopHapticFeedbackStyle) &&
      Objects.deepEquals(androidFormattingPreferQuality, other.androidFormattingPreferQuality) &&
      Objects.deepEquals(androidUseWebSearchModel, other.androidUseWebSearchModel) &&
      Objects.deepEquals(androidDisableBatchHandling, other.androidDisableBatchHandling) &&
      Objects.deepEquals(iosAddPunctuation, other.iosAddPunctuation) &&
      Objects.deepEquals(iosPreset, other.iosPreset) &&
      Objects.deepEquals(iosAtypicalSpeech, other.iosAtypicalSpeech)
  }

  // Any field added to equals must also be added here, or equal configs could hash differently.
  override fun hashCode(): Int {
    // contentDeepHashCode hashes the nested contextualStrings by content and counts null entries
    // as 0. Reordering this list changes hash values but not equality.
    return arrayOf<Any?>(
      locale, contextualStrings, maskOffensiveWords, onDevice,
      autoFinishRecognitionMs, autoFinishProgressIntervalMs, resetAutoFinishVoiceSensitivity,
      disableRepeatingFilter, startHapticFeedbackStyle, stopHapticFeedbackStyle,
      androidFormattingPreferQuality, androidUseWebSearchModel, androidDisableBatchHandling,
      iosAddPunctuation, iosPreset, iosAtypicalSpeech
    ).contentDeepHashCode()
  }

  companion object {
    /** Constructor called from C++ */
    @DoNotStrip
    @Keep
    @Suppress("unused")
    @JvmStatic
    private fun fromCpp(
      locale: String?,
      contextualStrings: Array<String>?,
      maskOffensiveWords: Boolean?,
      onDevice: OnDeviceMode?,
      autoFinishRecognitionMs: Double?,
      autoFinishProgressIntervalMs: Double?,
      resetAutoFinishVoiceSensitivity: Double?,
      disableRepeatingFilter: Boolean?,
      startHapticFeedbackStyle: HapticFeedbackStyle?,
      stopHapticFeedbackStyle: HapticFeedbackStyle?,
      androidFormattingPreferQuality: Boolean?,
      androidUseWebSearchModel: Boolean?,
      androidDisableBatchHandling: Boolean?,
      iosAddPunctuation: Boolean?,
      iosPreset: IosPreset?,
      iosAtypicalSpeech: Boolean?,
    ): SpeechRecognitionConfig {
      // Arguments are passed by position, and many share the type Boolean? or Double?. Swapping
      // two of them still compiles but silently sets the wrong options.
      return SpeechRecognitionConfig(
        locale, contextualStrings, maskOffensiveWords, onDevice,
        autoFinishRecognitionMs, autoFinishProgressIntervalMs, resetAutoFinishVoiceSensitivity,
        disableRepeatingFilter, startHapticFeedbackStyle, stopHapticFeedbackStyle,
        androidFormattingPreferQuality, androidUseWebSearchModel, androidDisableBatchHandling,
        iosAddPunctuation, iosPreset, iosAtypicalSpeech
      )
    }
  }
}
