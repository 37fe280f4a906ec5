package com.jalderix.nitro.nitrospeech

import androidx.annotation.Keep
import com.facebook.proguard.annotations.DoNotStrip
import java.util.Objects

/**
 * Result of `getSupportedLocales()`. Contains locales installed on the device and all supported locales.
 */
@DoNotStrip
data class SupportedLocales
@DoNotStrip
@Keep
constructor(
  /** All locales supported by the speech recognition service. */
  val locales: Array<String>,
  /** Locales whose on-device model is already installed. */
  val installedLocales: Array<String>,

) {
  // Arrays are compared and hashed by content
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SupportedLocales) return false
    // Arrays are compared by element order as well as content, so ["en-US", "fr-FR"] differs from
    // ["fr-FR", "en-US"].
    return Objects.deepEquals(locales, other.locales) &&
      Objects.deepEquals(installedLocales, other.installedLocales)
  }

  override fun hashCode(): Int {
    // Wrapping both arrays lets contentDeepHashCode hash their contents rather than their
    // identities.
    return arrayOf<Any?>(locales, installedLocales).contentDeepHashCode()
  }

  companion object {
    /** Constructor called from C++ */
    @DoNotStrip
    @Keep
    @Suppress("unused")
    @JvmStatic
    private fun fromCpp(locales: Array<String>, installedLocales: Array<String>): SupportedLocales {
      // Both arguments are Array<String>, so swapping them compiles but mixes up all and installed
      // locales.
      return SupportedLocales(locales, installedLocales)
    }
  }
}
