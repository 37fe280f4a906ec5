/*
 * Drives Android speech recognition for the Nitro speech spec. startListening checks the
 * permission and may confirm an on-device model through checkSupport. begin then creates a
 * SpeechRecognizer whose listener gathers batches and restarts it after each final result or
 * silence. An auto-finish deadline starts on the first onReadyForSpeech and is pushed back by loud
 * input, resetAutoFinishTime or addAutoFinishTime; a main-thread runnable polls it, reports the
 * time left and ends the session at zero. finish ends every session by clearing the active flag,
 * the timer and the recognizer, so listener callbacks that arrive afterwards are ignored.
 */
package com.jalderix.nitro.nitrospeech.recognizer

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.speech.RecognitionListener
import android.speech.RecognitionSupport
import android.speech.RecognitionSupportCallback
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.jalderix.nitro.core.NitroModules
import com.jalderix.nitro.core.Promise
import com.jalderix.nitro.nitrospeech.HybridRecognizerSpec
import com.jalderix.nitro.nitrospeech.MutableSpeechRecognitionConfig
import com.jalderix.nitro.nitrospeech.OnDeviceMode
import com.jalderix.nitro.nitrospeech.PermissionStatus
import com.jalderix.nitro.nitrospeech.SpeechRecognitionConfig
import com.jalderix.nitro.nitrospeech.SpeechRecognitionError
import com.jalderix.nitro.nitrospeech.SpeechRecognitionPrewarm
import com.jalderix.nitro.nitrospeech.SupportedLocales
import com.jalderix.nitro.nitrospeech.VolumeChangeEvent

/**
 * The Android recognizer on [SpeechRecognizer]. Every recognizer call runs on the main thread.
 *
 * A session collects batches: each final result becomes one batch, and the recognizer listens on
 * for the next one until [stopListening], auto-finish or an error ends the session. [onResult]
 * always gets every batch so far, the live partial last.
 */
class HybridRecognizer : HybridRecognizerSpec() {
  override var onResult: ((resultBatches: Array<String>) -> Unit)? = null
  override var onReadyForSpeech: (() -> Unit)? = null
  override var onRecordingStopped: (() -> Unit)? = null
  override var onAutoFinishProgress: ((timeLeftMs: Double) -> Unit)? = null
  override var onError: ((error: SpeechRecognitionError) -> Unit)? = null
  override var onPermissionDenied: (() -> Unit)? = null
  override var onVolumeChange: ((event: VolumeChangeEvent) -> Unit)? = null

  private val logger = Logger(false)
  /**
   * Main-looper handler that runs posted calls and the auto-finish ticks.
   */
  private val handler = Handler(Looper.getMainLooper())
  private var recognizer: SpeechRecognizer? = null
  private var intent: Intent? = null
  private var config: SpeechRecognitionConfig? = null
  /**
   * Tunable copy of the session's settings, which updateConfig can replace mid-session; the
   * auto-finish, repeat-filter and stop-haptic settings are read from here rather than from
   * config.
   */
  private var mutableConfig: MutableSpeechRecognitionConfig? = null
  /**
   * Final texts of the current session, cleared by each startListening.
   */
  private val batches = mutableListOf<String>()
  /**
   * Result of the most recent successful support check, for whatever locale it was made;
   * onDeviceRecognitionAvailable reads it synchronously.
   */
  private var lastSupport: RecognitionSupport? = null

  /**
   * Volatile because isActive may be read off the main thread, while every write happens on the
   * main thread.
   */
  @Volatile
  private var active = false
  private var volume = VolumeChangeEvent(0.0, 0.0, null)
  /**
   * Uptime in ms at which auto-finish fires; 0 means no timer is running.
   */
  private var autoFinishDeadline = 0L
  /**
   * Kept as one object so finish can remove its pending posts.
   */
  private val autoFinishTick = object : Runnable {
    override fun run() = tickAutoFinish()
  }

  /**
   * Throws until the Nitro runtime has an application context.
   */
  private val context: Context
    get() = NitroModules.applicationContext ?: throw IllegalStateException("The Nitro runtime has no application context yet")

  override val permissions: PermissionStatus
    get() = when {
      hasPermission() -> PermissionStatus.GRANTED
      // KEY_REQUESTED is set only by prewarm's permission request, so once prewarm has asked, a
      // missing permission reports DENIED; before that it reports NOT_REQUESTED.
      prefs().getBoolean(KEY_REQUESTED, false) -> PermissionStatus.DENIED
      else -> PermissionStatus.NOT_REQUESTED
    }

  override val supportedLocales: Promise<SupportedLocales>
    get() {
      val promise = Promise<SupportedLocales>()
      onMain {
        checkSupport(null) { support ->
          val installed = support?.installedOnDeviceLanguages.orEmpty()
          // Online, supported on-device and installed languages in that order, with duplicates
          // dropped; before Android 13 both lists are empty.
          val all = (support?.onlineLanguages.orEmpty() + support?.supportedOnDeviceLanguages.orEmpty() + installed).distinct()
          promise.resolve(SupportedLocales(all.toTypedArray(), installed.toTypedArray()))
        }
      }
      return promise
    }

  override val supportedLocalesIOS: Array<String>
    get() = emptyArray()

  override val voiceInputVolume: VolumeChangeEvent
    get() = volume

  /**
   * Keeps the JVM getter name as getIsActive.
   */
  @Suppress("INAPPLICABLE_JVM_NAME")
  @get:JvmName("getIsActive")
  override val isActive: Boolean
    get() = active

  override fun updateConfig(newConfig: MutableSpeechRecognitionConfig, resetAutoFinishTime: Boolean?) {
    onMain {
      mutableConfig = newConfig
      if (resetAutoFinishTime == true) resetAutoFinishTime()
    }
  }

  override fun startListening(params: SpeechRecognitionConfig) {
    onMain {
      // A second start during a session is only logged.
      if (active) {
        logger.log("startListening ignored: already listening")
        return@onMain
      }
      if (!hasPermission()) {
        onPermissionDenied?.invoke()
        return@onMain
      }
      config = params
      mutableConfig = MutableSpeechRecognitionConfig(
        params.autoFinishRecognitionMs, params.autoFinishProgressIntervalMs, params.resetAutoFinishVoiceSensitivity,
        params.disableRepeatingFilter, params.startHapticFeedbackStyle, params.stopHapticFeedbackStyle,
      )
      batches.clear()
      // Set before the asynchronous preparation so a repeated start is ignored meanwhile; begin
      // then runs only if no stop arrived in between.
      active = true
      // Failed comes only from REQUIRE mode and ends the session with its error; every other
      // result leads to begin.
      prepareOnDevice(params.onDevice, params.locale) { prepared ->
        when (prepared) {
          is OnDevicePrepareResult.Failed -> fail(prepared.error)
          else -> if (active) begin(params, prepared == OnDevicePrepareResult.UseOnDevice)
        }
      }
    }
  }

  override fun stopListening() {
    onMain { finish() }
  }

  /**
   * Synchronous: false without an on-device service, true while no support check has succeeded
   * yet, and otherwise decided by the cached lists.
   */
  override fun onDeviceRecognitionAvailable(locale: String): Boolean {
    if (!onDeviceServiceAvailable()) return false
    val support = lastSupport ?: return true
    return locale in support.installedOnDeviceLanguages || locale in support.supportedOnDeviceLanguages
  }

  override fun prewarm(defaultParams: SpeechRecognitionConfig, options: SpeechRecognitionPrewarm): Promise<Unit> {
    val promise = Promise<Unit>()
    onMain {
      // Permission is requested only when an activity is current, and the promise does not wait
      // for the user's answer.
      if (options.requestPermission == true && !hasPermission()) {
        NitroModules.applicationContext?.currentActivity?.let { activity ->
          prefs().edit().putBoolean(KEY_REQUESTED, true).apply()
          ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.RECORD_AUDIO), PERMISSION_REQUEST_CODE)
        }
      }
      if (options.loadOnDeviceModel == true) {
        downloadModel(defaultParams.locale) { outcome ->
          logger.log("on-device model: $outcome")
          // Resolves whatever the outcome; the outcome is only logged.
          promise.resolve(Unit)
        }
      } else {
        promise.resolve(Unit)
      }
    }
    return promise
  }

  override fun resetAutoFinishTime() {
    onMain {
      val ms = mutableConfig?.autoFinishRecognitionMs ?: return@onMain
      // Only moves a running deadline: with 3000 ms configured, a reset at uptime 10000 sets it to
      // 13000; with no timer running, nothing changes.
      if (autoFinishDeadline > 0) autoFinishDeadline = SystemClock.uptimeMillis() + ms.toLong()
    }
  }

  override fun addAutoFinishTime(additionalTimeMs: Double?) {
    onMain {
      // When no amount is given, the configured full duration is added: a deadline of 13000 plus
      // 2000 gives 15000.
      val ms = additionalTimeMs ?: mutableConfig?.autoFinishRecognitionMs ?: return@onMain
      if (autoFinishDeadline > 0) autoFinishDeadline += ms.toLong()
    }
  }

  private fun begin(params: SpeechRecognitionConfig, onDevice: Boolean) {
    val recognizer = try {
      // On-device creation needs Android 12; below that, the default recognizer is used.
      if (onDevice && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        SpeechRecognizer.createOnDeviceSpeechRecognizer(context)
      } else {
        SpeechRecognizer.createSpeechRecognizer(context)
      }
    } catch (e: RuntimeException) {
      // A recognizer that cannot be created ends the session.
      fail(SpeechRecognitionError.SESSIONSTARTFAILED)
      return
    }
    this.recognizer = recognizer
    val intent = recognizerIntent(params, onDevice)
    this.intent = intent
    recognizer.setRecognitionListener(listener)
    params.startHapticFeedbackStyle?.let { HapticImpact(it).trigger(context) }
    recognizer.startListening(intent)
  }

  private fun recognizerIntent(params: SpeechRecognitionConfig, onDevice: Boolean) =
    Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
      putExtra(
        RecognizerIntent.EXTRA_LANGUAGE_MODEL,
        if (params.androidUseWebSearchModel == true) RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH else RecognizerIntent.LANGUAGE_MODEL_FREE_FORM,
      )
      params.locale?.let {
        putExtra(RecognizerIntent.EXTRA_LANGUAGE, it)
        putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, it)
      }
      // Partial results are always requested, because they feed the live last batch in
      // onPartialResults.
      putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
      putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.packageName)
      if (onDevice) putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, true)
      // The biasing, masking and formatting extras are added only on Android 13 and later.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        params.contextualStrings?.let { putStringArrayListExtra(RecognizerIntent.EXTRA_BIASING_STRINGS, ArrayList(it.toList())) }
        params.maskOffensiveWords?.let { putExtra(RecognizerIntent.EXTRA_MASK_OFFENSIVE_WORDS, it) }
        params.androidFormattingPreferQuality?.let {
          putExtra(
            RecognizerIntent.EXTRA_ENABLE_FORMATTING,
            if (it) RecognizerIntent.FORMATTING_OPTIMIZE_QUALITY else RecognizerIntent.FORMATTING_OPTIMIZE_LATENCY,
          )
        }
      }
    }

  private val listener = object : RecognitionListener {
    override fun onReadyForSpeech(params: Bundle?) {
      if (!active) return
      onReadyForSpeech?.invoke()
      // The timer starts once per session: after the first ready the deadline is nonzero, so
      // restarts between batches keep it.
      if (autoFinishDeadline == 0L) startAutoFinish()
    }

    override fun onBeginningOfSpeech() {}

    override fun onRmsChanged(rmsdB: Float) {
      if (!active) return
      // The recognizer reports roughly -2 dB (silence) to 10 dB (loud speech).
      val raw = ((rmsdB + 2.0) / 12.0).coerceIn(0.0, 1.0)
      // An rmsdB of 4 gives raw (4 + 2) / 12 = 0.5; the smoothed value keeps 70% of the previous
      // one, so 0.2 becomes 0.29.
      val smoothed = volume.smoothedVolume * 0.7 + raw * 0.3
      volume = VolumeChangeEvent(smoothed, raw, rmsdB.toDouble())
      onVolumeChange?.invoke(volume)
      val sensitivity = mutableConfig?.resetAutoFinishVoiceSensitivity ?: DEFAULT_VOICE_SENSITIVITY
      // Input at or above the sensitivity, 0.5 (4 dB) by default, pushes the deadline back.
      if (raw >= sensitivity) resetAutoFinishTime()
    }

    override fun onBufferReceived(buffer: ByteArray?) {}

    override fun onEndOfSpeech() {}

    override fun onError(error: Int) {
      if (!active) return
      // Losing the permission ends the session and then reports onPermissionDenied; codes other
      // than the two silence codes end it with a mapped error.
      when (error) {
        SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS -> {
          finish()
          onPermissionDenied?.invoke()
        }
        // Silence between batches: listen on until auto-finish or stop ends the session.
        SpeechRecognizer.ERROR_NO_MATCH, SpeechRecognizer.ERROR_SPEECH_TIMEOUT ->
          if (batchHandling()) restart() else finish()
        else -> fail(errorOf(error))
      }
    }

    override fun onResults(results: Bundle?) {
      if (!active) return
      val text = firstResult(results)
      // A final result joins the batches only when it is non-blank and, unless the filter is off,
      // different from the last batch; otherwise onResult still fires with the batches unchanged.
      if (!text.isNullOrBlank() && (repeatingFilterDisabled() || batches.lastOrNull() != text)) batches.add(text)
      onResult?.invoke(batches.toTypedArray())
      // Restarts the same recognizer with the same intent for the next batch.
      if (batchHandling()) restart() else finish()
    }

    override fun onPartialResults(partialResults: Bundle?) {
      if (!active) return
      val text = firstResult(partialResults)
      if (text.isNullOrBlank()) return
      // With batches [hello], a partial hello is suppressed, while a partial hello there is sent
      // as [hello, hello there] without being stored.
      if (!repeatingFilterDisabled() && batches.lastOrNull() == text) return
      onResult?.invoke((batches + text).toTypedArray())
    }

    override fun onEvent(eventType: Int, params: Bundle?) {}
  }

  /**
   * Batch handling stays on unless it is explicitly disabled.
   */
  private fun batchHandling() = config?.androidDisableBatchHandling != true

  private fun repeatingFilterDisabled() = mutableConfig?.disableRepeatingFilter == true

  private fun firstResult(bundle: Bundle?) =
    bundle?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull()

  private fun restart() {
    // After finish the intent is null, so nothing restarts.
    val intent = intent ?: return
    recognizer?.startListening(intent)
  }

  private fun startAutoFinish() {
    // Without a configured duration no timer runs, and the session lasts until a stop or an error.
    val ms = mutableConfig?.autoFinishRecognitionMs ?: return
    autoFinishDeadline = SystemClock.uptimeMillis() + ms.toLong()
    handler.postDelayed(autoFinishTick, progressInterval())
  }

  private fun tickAutoFinish() {
    if (!active || autoFinishDeadline == 0L) return
    val left = (autoFinishDeadline - SystemClock.uptimeMillis()).coerceAtLeast(0L)
    onAutoFinishProgress?.invoke(left.toDouble())
    // Waits min(interval, left) so the last tick lands on the deadline: 2500 ms with a 1000 ms
    // interval reports 1500, then 500, then 0, and finishes.
    if (left == 0L) finish() else handler.postDelayed(autoFinishTick, minOf(progressInterval(), left))
  }

  /**
   * At least 1 ms, so a zero setting cannot post without delay.
   */
  private fun progressInterval() = (mutableConfig?.autoFinishProgressIntervalMs ?: DEFAULT_PROGRESS_INTERVAL_MS).toLong().coerceAtLeast(1L)

  private fun fail(error: SpeechRecognitionError) {
    // Finishes first so that isActive is already false when onError runs.
    finish()
    onError?.invoke(error)
  }

  /** Ends the session: releases the recognizer and reports that recording stopped. */
  private fun finish() {
    // Calls after the session has ended do nothing.
    if (!active) return
    active = false
    handler.removeCallbacks(autoFinishTick)
    autoFinishDeadline = 0L
    recognizer?.let {
      it.cancel()
      it.destroy()
    }
    val hadRecognizer = recognizer != null
    recognizer = null
    intent = null
    // The stop haptic needs a created recognizer, so a session ended during on-device preparation
    // gets none, though onRecordingStopped still fires.
    if (hadRecognizer) mutableConfig?.stopHapticFeedbackStyle?.let { HapticImpact(it).trigger(context) }
    onRecordingStopped?.invoke()
  }

  private fun prepareOnDevice(mode: OnDeviceMode?, locale: String?, done: (OnDevicePrepareResult) -> Unit) {
    // Without a mode, the default recognizer is used.
    if (mode == null) return done(OnDevicePrepareResult.UseFallback)
    // Only REQUIRE turns unavailability into a failure; the other modes fall back.
    val unavailable = { error: SpeechRecognitionError ->
      done(if (mode == OnDeviceMode.REQUIRE) OnDevicePrepareResult.Failed(error) else OnDevicePrepareResult.UseFallback)
    }
    if (!onDeviceServiceAvailable()) {
      return unavailable(SpeechRecognitionError.ONDEVICENOTSUPPORTED)
    }
    // Before Android 13, or without a locale, on-device recognition is used without checking the
    // installed models.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || locale == null) return done(OnDevicePrepareResult.UseOnDevice)
    checkSupport(locale) { support ->
      when {
        support == null -> unavailable(SpeechRecognitionError.ONDEVICENOTSUPPORTED)
        // A locale that is supported but not installed counts as unavailable, with
        // ONDEVICEMODELNOTINSTALLED.
        locale in support.installedOnDeviceLanguages -> done(OnDevicePrepareResult.UseOnDevice)
        else -> unavailable(SpeechRecognitionError.ONDEVICEMODELNOTINSTALLED)
      }
    }
  }

  private fun downloadModel(locale: String?, done: (DownloadOutcome) -> Unit) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || !onDeviceServiceAvailable()) {
      return done(DownloadOutcome.NOT_INSTALLED)
    }
    checkSupport(locale) { support ->
      if (support != null && locale != null && locale in support.installedOnDeviceLanguages) return@checkSupport done(DownloadOutcome.SUCCESS)
      // When the model is not installed yet, a download is triggered and NOT_INSTALLED is reported
      // at once, without waiting for the download to finish.
      val downloader = SpeechRecognizer.createOnDeviceSpeechRecognizer(context)
      val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
      locale?.let { intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, it) }
      downloader.triggerModelDownload(intent)
      downloader.destroy()
      done(DownloadOutcome.NOT_INSTALLED)
    }
  }

  /** The recognition service's languages for [locale] (all when null); null when it can't tell. */
  private fun checkSupport(locale: String?, done: (RecognitionSupport?) -> Unit) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return done(null)
    // Asks the on-device service when one is present, and otherwise the default one.
    val onDevice = SpeechRecognizer.isOnDeviceRecognitionAvailable(context)
    val checker = if (onDevice) SpeechRecognizer.createOnDeviceSpeechRecognizer(context) else SpeechRecognizer.createSpeechRecognizer(context)
    val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
    locale?.let { intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, it) }
    checker.checkRecognitionSupport(intent, ContextCompat.getMainExecutor(context), object : RecognitionSupportCallback {
      override fun onSupportResult(recognitionSupport: RecognitionSupport) {
        lastSupport = recognitionSupport
        // Each checker is destroyed after its single answer.
        checker.destroy()
        done(recognitionSupport)
      }

      override fun onError(error: Int) {
        checker.destroy()
        done(null)
      }
    })
  }

  /**
   * Both language codes map to LOCALENOTSUPPORTED, and unlisted codes become UNKNOWN.
   */
  private fun errorOf(code: Int) = when (code) {
    SpeechRecognizer.ERROR_LANGUAGE_NOT_SUPPORTED, SpeechRecognizer.ERROR_LANGUAGE_UNAVAILABLE -> SpeechRecognitionError.LOCALENOTSUPPORTED
    SpeechRecognizer.ERROR_RECOGNIZER_BUSY, SpeechRecognizer.ERROR_CLIENT, SpeechRecognizer.ERROR_SERVER_DISCONNECTED -> SpeechRecognitionError.SESSIONSTARTFAILED
    SpeechRecognizer.ERROR_AUDIO, SpeechRecognizer.ERROR_NETWORK, SpeechRecognizer.ERROR_NETWORK_TIMEOUT, SpeechRecognizer.ERROR_SERVER,
    SpeechRecognizer.ERROR_TOO_MANY_REQUESTS -> SpeechRecognitionError.RECOGNITIONTASKFAILED
    else -> SpeechRecognitionError.UNKNOWN
  }

  private fun onDeviceServiceAvailable() =
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && SpeechRecognizer.isOnDeviceRecognitionAvailable(context)

  private fun hasPermission() =
    ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED

  private fun prefs() = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

  private fun onMain(block: () -> Unit) {
    // Runs at once when already on the main thread and posts otherwise, so main-thread callers see
    // the effects synchronously.
    if (Looper.myLooper() == Looper.getMainLooper()) block() else handler.post(block)
  }

  private companion object {
    const val PREFS = "nitro_speech"
    const val KEY_REQUESTED = "record_audio_requested"
    const val PERMISSION_REQUEST_CODE = 4711
    const val DEFAULT_PROGRESS_INTERVAL_MS = 1000.0
    const val DEFAULT_VOICE_SENSITIVITY = 0.5
  }
}
