package com.jalderix.nitro.nitrospeech

/**
 * Specifies the on-device mode to be used for speech recognition
 */
enum class OnDeviceMode(val value: Int) {
  /**
   * Each value is set explicitly and does not depend on declaration order.
   */
  PREFER(0),
  REQUIRE(1);

  companion object
}
