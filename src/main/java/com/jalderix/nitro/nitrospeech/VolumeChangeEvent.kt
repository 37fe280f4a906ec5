/*
 * Holds one volume reading: a smoothed level, a raw level and an optional decibel value. Equality
 * and hashing are overridden over those three fields, and the companion offers a static builder
 * that takes the same three values.
 */
package com.jalderix.nitro.nitrospeech

import java.util.Objects

data class VolumeChangeEvent(
  val smoothedVolume: Double,
  val rawVolume: Double,
  val db: Double?
) {
  // Equality and hashing compare the boxed field values deeply.
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is VolumeChangeEvent) return false
    // Boxed Doubles compare with Double.equals, so NaN matches NaN while 0.0 and -0.0 differ.
    return Objects.deepEquals(smoothedVolume, other.smoothedVolume) &&
      Objects.deepEquals(rawVolume, other.rawVolume) &&
      Objects.deepEquals(db, other.db)
  }

  override fun hashCode(): Int {
    return arrayOf<Any?>(smoothedVolume, rawVolume, db).contentDeepHashCode()
  }

  companion object {
    @JvmStatic
    private fun fromCpp(smoothedVolume: Double,rawVolume: Double,db: Double?): VolumeChangeEvent {
      return VolumeChangeEvent(
        smoothedVolume,
        rawVolume,
        db
      )
    }
  }
}
