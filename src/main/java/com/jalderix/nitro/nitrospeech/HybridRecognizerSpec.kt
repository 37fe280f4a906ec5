package com.jalderix.nitro.nitrospeech

import com.facebook.jni.HybridData
import com.jalderix.nitro.core.HybridObject
import com.jalderix.nitro.core.Promise

import dalvik.annotation.optimization.FastNative

/**
 * The speech recognizer object.
 * Can be used to start/stop listening, and provides updates via callbacks
 * and properties.
 */
@Suppress(
  "RedundantSuppression",
  "KotlinJniMissingFunction", "PropertyName", "RedundantUnitReturnType", "unused",
  "RedundantVisibilityModifier", "UnnecessaryOptInAnnotation", "SpellCheckingInspection",
  "JniMissingFunction", "FunctionName", "ClassName",
  "RedundantSuppression", "RedundantUnitReturnType", "SimpleRedundantLet", "LocalVariableName",
  "PropertyName", "PrivatePropertyName", "FunctionName"
)
/**
 * Subclasses provide the callbacks and behaviour. The private _cxx accessors below adapt each
 * nullable callback to the Func_void_* types.
 */
abstract class HybridRecognizerSpec: HybridObject() {
  // Properties
  /**
   * Called when result partials are available.
   */
  abstract var onResult: ((resultBatches: Array<String>) -> Unit)?

  /**
   * Called when the recognizer is ready to receive audio.
   */
  abstract var onReadyForSpeech: (() -> Unit)?

  /**
   * Called when the recording/speech recognition stops.
   */
  abstract var onRecordingStopped: (() -> Unit)?

  /**
   * Called whenever auto-finish progress changes.
   */
  abstract var onAutoFinishProgress: ((timeLeftMs: Double) -> Unit)?

  /**
   * Called when the recognizer encounters an error.
   */
  abstract var onError: ((error: SpeechRecognitionError) -> Unit)?

  /**
   * Called when the user did not give permissions to use
   * the Microphone and/or SpeechRecognizer.
   */
  abstract var onPermissionDenied: (() -> Unit)?

  /**
   * Called when input volume changes.
   */
  abstract var onVolumeChange: ((event: VolumeChangeEvent) -> Unit)?

  /**
   * All information about the current state of permissions
   * of this recognizeer.
   */
  abstract val permissions: PermissionStatus

  /**
   * Returns the locales supported on Android.
   */
  abstract val supportedLocales: Promise<SupportedLocales>

  /**
   * Returns the locales supported on iOS.
   */
  abstract val supportedLocalesIOS: Array<String>

  /**
   * The last reported volume level from the speech recognizer.
   */
  abstract val voiceInputVolume: VolumeChangeEvent

  /**
   * Whether the recognizer is currently recording.
   * Exposed to the JVM as `getIsActive`.
   */
  @Suppress("INAPPLICABLE_JVM_NAME")
  @get:JvmName("getIsActive")
  abstract val isActive: Boolean

  // Methods
  /**
   * Updates the recognizer configuration, optionally resetting the auto-finish time.
   */
  abstract fun updateConfig(newConfig: MutableSpeechRecognitionConfig, resetAutoFinishTime: Boolean?): Unit

  /**
   * Starts recording and transcribing the users microphone input.
   */
  abstract fun startListening(params: SpeechRecognitionConfig): Unit

  /**
   * Stop recording and transcribing the users microphone input.
   */
  abstract fun stopListening(): Unit

  /**
   * Check if a specific locale supports on-device recognition.
   * @param locale The locale identifier (e.g., "en-US", "de-DE")
   * @returns true if on-device recognition is available for the locale
   */
  abstract fun onDeviceRecognitionAvailable(locale: String): Boolean

  /**
   * Prewarms the microphone + recognizer pipeline for the provided configuration.
   */
  abstract fun prewarm(defaultParams: SpeechRecognitionConfig, options: SpeechRecognitionPrewarm): Promise<Unit>

  /**
   * Reset the auto-finish time.
   */
  abstract fun resetAutoFinishTime(): Unit

  /**
   * Add additional time to the current auto-finish countdown.
   */
  abstract fun addAutoFinishTime(additionalTimeMs: Double?): Unit

  /**
   * Each recognizer gets its own CxxPart, binding it to a native counterpart through initHybrid.
   */
  protected override fun createCxxPart(): CxxPart {
    return CxxPart(this)
  }

  /**
   * Fixed label that shows no recognizer state such as isActive.
   */
  override fun toString(): String {
    return "[HybridObject Recognizer]"
  }

  /**
   * A null callback stays null. Otherwise every read creates a new wrapper, so two reads never
   * return the same object.
   */
  private fun getOnResult_cxx(): Func_void_std__vector_std__string_? {
    return onResult?.let { it -> Func_void_std__vector_std__string__java(it) }
  }

  /**
   * Stored as given, because the Func_void_* types extend the Kotlin function types. A
   * native-backed _cxx wrapper can therefore sit in onResult directly, and null clears it.
   */
  private fun setOnResult_cxx(onResult: Func_void_std__vector_std__string_?) {
    this.onResult = onResult
  }

  /**
   * Same pattern as getOnResult_cxx. The other no-argument callbacks reuse Func_void_java too.
   */
  private fun getOnReadyForSpeech_cxx(): Func_void? {
    return onReadyForSpeech?.let { it -> Func_void_java(it) }
  }

  /**
   * Passing null clears the callback.
   */
  private fun setOnReadyForSpeech_cxx(onReadyForSpeech: Func_void?) {
    this.onReadyForSpeech = onReadyForSpeech
  }

  private fun getOnRecordingStopped_cxx(): Func_void? {
    return onRecordingStopped?.let { it -> Func_void_java(it) }
  }

  private fun setOnRecordingStopped_cxx(onRecordingStopped: Func_void?) {
    this.onRecordingStopped = onRecordingStopped
  }

  /**
   * Wraps on each read. A null callback returns null rather than an empty wrapper.
   */
  private fun getOnAutoFinishProgress_cxx(): Func_void_double? {
    return onAutoFinishProgress?.let { it -> Func_void_double_java(it) }
  }

  private fun setOnAutoFinishProgress_cxx(onAutoFinishProgress: Func_void_double?) {
    this.onAutoFinishProgress = onAutoFinishProgress
  }

  private fun getOnError_cxx(): Func_void_SpeechRecognitionError? {
    return onError?.let { it -> Func_void_SpeechRecognitionError_java(it) }
  }

  private fun setOnError_cxx(onError: Func_void_SpeechRecognitionError?) {
    this.onError = onError
  }

  private fun getOnPermissionDenied_cxx(): Func_void? {
    return onPermissionDenied?.let { it -> Func_void_java(it) }
  }

  private fun setOnPermissionDenied_cxx(onPermissionDenied: Func_void?) {
    this.onPermissionDenied = onPermissionDenied
  }

  private fun getOnVolumeChange_cxx(): Func_void_VolumeChangeEvent? {
    return onVolumeChange?.let { it -> Func_void_VolumeChangeEvent_java(it) }
  }

  private fun setOnVolumeChange_cxx(onVolumeChange: Func_void_VolumeChangeEvent?) {
    this.onVolumeChange = onVolumeChange
  }

  protected open class CxxPart(javaPart: HybridRecognizerSpec): HybridObject.CxxPart(javaPart) {
    @FastNative
    protected external override fun initHybrid(): HybridData
  }


  /**
   * Log tag, protected so subclasses can reuse it.
   */
  companion object {
    protected const val TAG = "HybridRecognizerSpec"
  }
}
