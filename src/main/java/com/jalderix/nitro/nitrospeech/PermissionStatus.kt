package com.jalderix.nitro.nitrospeech

/**
 * Specifies the current permission status of the Speech Recognizer
 *
 * GRANTED means the recognition permission has been explicitly granted by the user.
 * DENIED means the recognition permission has been explicitly denied by the user.
 * NOT_REQUESTED means the recognition permission has not been requested yet.
 *
 */
enum class PermissionStatus(val value: Int) {
  /**
   * Numbers are explicit, so reordering entries keeps them. A new entry needs a number not already
   * used.
   */
  GRANTED(0),
  DENIED(1),
  NOT_REQUESTED(2);

  companion object
}
