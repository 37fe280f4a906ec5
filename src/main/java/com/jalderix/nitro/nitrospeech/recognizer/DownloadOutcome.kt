/*
 * Lists two outcomes, SUCCESS and NOT_INSTALLED, visible only inside this module.
 */
package com.jalderix.nitro.nitrospeech.recognizer

internal enum class DownloadOutcome {
  SUCCESS,
  NOT_INSTALLED,
}
