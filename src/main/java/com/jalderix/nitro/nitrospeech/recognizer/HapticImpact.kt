/*
 * Plays one haptic pulse whose strength follows the style passed in at construction. Each trigger
 * call looks up the system vibrator again and stops quietly when none exists. It then picks a
 * predefined effect or a sized one-shot by API level, and keeps no state between calls.
 */
package com.jalderix.nitro.nitrospeech.recognizer

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import com.jalderix.nitro.nitrospeech.HapticFeedbackStyle

// Bridges the public `HapticFeedbackStyle` enum onto Android's Vibrator API.
// Predefined effects exist on API 29+ (click/tick/heavy); below 29 we
// approximate with `createOneShot` at three different durations.
// A null style behaves like MEDIUM. Failures while vibrating are ignored.
class HapticImpact(private val style: HapticFeedbackStyle?) {

  fun trigger(context: Context) {
    // NONE returns before any system service lookup, so the vibrator is never touched.
    if (style == HapticFeedbackStyle.NONE) return

    val vibrator = getVibrator(context)
    // Devices without vibration hardware stop here without any error.
    if (vibrator == null || !vibrator.hasVibrator()) return

    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val predefined = when (style) {
          null -> VibrationEffect.EFFECT_CLICK
          HapticFeedbackStyle.LIGHT -> VibrationEffect.EFFECT_TICK
          HapticFeedbackStyle.MEDIUM -> VibrationEffect.EFFECT_CLICK
          HapticFeedbackStyle.HEAVY -> VibrationEffect.EFFECT_HEAVY_CLICK
          else -> null
        }
        if (predefined != null) {
          vibrator.vibrate(VibrationEffect.createPredefined(predefined))
        }
      } else {
        val shot = when (style) {
          // Each pair is a duration in milliseconds and an amplitude on the 1–255 scale, e.g.
          // HEAVY buzzes for 28 ms at 180.
          null -> LegacyOneShot(18L, 100)
          HapticFeedbackStyle.LIGHT -> LegacyOneShot(12L, 50)
          HapticFeedbackStyle.MEDIUM -> LegacyOneShot(18L, 100)
          HapticFeedbackStyle.HEAVY -> LegacyOneShot(28L, 180)
          else -> null
        }
        if (shot != null) {
          vibrator.vibrate(VibrationEffect.createOneShot(shot.durationMs, shot.amplitude))
        }
      }
    } catch (e: Throwable) {
    }
  }

  /**
   * From API 31 the default vibrator comes from VibratorManager, and earlier versions use the
   * older service; the `as?` casts give null instead of throwing when the service has another
   * type.
   */
  private fun getVibrator(context: Context): Vibrator? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      (context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager)?.defaultVibrator
    } else {
      @Suppress("DEPRECATION")
      context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
    }

  private data class LegacyOneShot(val durationMs: Long, val amplitude: Int)
}
