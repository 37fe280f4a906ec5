/*
 * Three presets, each paired with a fixed integer code from 0 to 2.
 */
package com.jalderix.nitro.nitrospeech

enum class IosPreset(val value: Int) {
  SHORTFORM(0),
  GENERAL(1),
  SPEED(2);

  companion object
}
