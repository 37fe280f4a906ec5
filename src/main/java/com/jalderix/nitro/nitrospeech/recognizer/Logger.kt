package com.jalderix.nitro.nitrospeech.recognizer

import android.util.Log

// Messages are only written when logging is enabled and not disabled.
class Logger(private val disable: Boolean) {
  /**
   * Starts true; this flag and `disable` both gate every message.
   */
  private var isLogging: Boolean = true

  fun log(message: String) {
    if (disable || !isLogging) return

    Log.d(TAG, message)
  }

  companion object {
    private const val TAG = "HybridRecognizer"
  }
}
