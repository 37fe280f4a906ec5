/*
 * Haptic feedback styles, each paired with a fixed integer code from 0 to 3.
 */
package com.jalderix.nitro.nitrospeech

enum class HapticFeedbackStyle(val value: Int) {
  LIGHT(0),
  MEDIUM(1),
  HEAVY(2),
  NONE(3);

  companion object
}
