/*
 * Closed set of three outcomes: two singleton choices and a failure that carries a
 * SpeechRecognitionError, so a `when` over it can be exhaustive.
 */
package com.jalderix.nitro.nitrospeech.recognizer

import com.jalderix.nitro.nitrospeech.SpeechRecognitionError

// Result of the on-device-path prepare.
sealed class OnDevicePrepareResult {
  data object UseOnDevice : OnDevicePrepareResult()
  data object UseFallback : OnDevicePrepareResult()
  data class Failed(val error: SpeechRecognitionError) : OnDevicePrepareResult()
}
