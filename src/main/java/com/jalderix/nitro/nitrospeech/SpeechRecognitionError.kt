package com.jalderix.nitro.nitrospeech

import androidx.annotation.Keep
import com.facebook.proguard.annotations.DoNotStrip

/**
 * Callers that store or compare value depend on these numbers staying fixed. Give new errors new
 * numbers instead of renumbering.
 */
@DoNotStrip
@Keep
enum class SpeechRecognitionError(@get:DoNotStrip @get:Keep val value: Int) {
  /** Unknown error */
  UNKNOWN(0),
  /** The locale is not supported by the speech recognition service */
  LOCALENOTSUPPORTED(1),
  /** The speech recognition task failed */
  RECOGNITIONTASKFAILED(2),
  /** Speech recognition permission not determined */
  IOSSPEECHPERMISSIONNOTDETERMINED(3),
  /** Failed to start the speech recognition session */
  SESSIONSTARTFAILED(4),
  /** On-device speech recognition is not supported */
  ONDEVICENOTSUPPORTED(5),
  /** On-device speech model is not installed */
  ONDEVICEMODELNOTINSTALLED(6);

  /**
   * The empty companion is annotated so it stays after shrinking.
   */
  @DoNotStrip
  @Keep
  companion object
}
