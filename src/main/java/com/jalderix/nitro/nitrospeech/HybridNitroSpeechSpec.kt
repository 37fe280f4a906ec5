/*
 * Declares the abstract base for the global speech object: a subclass supplies the mutable
 * recognizer property, and the base ties itself to native code through a nested part that
 * createCxxPart builds from this instance.
 */
package com.jalderix.nitro.nitrospeech

import com.facebook.jni.HybridData
import com.jalderix.nitro.core.HybridObject

import dalvik.annotation.optimization.FastNative

/**
 * Global NitroSpeech object providing access to the recognizer instance.
 */
@Suppress(
  "RedundantSuppression",
  "KotlinJniMissingFunction", "PropertyName", "RedundantUnitReturnType", "unused",
  "RedundantVisibilityModifier", "UnnecessaryOptInAnnotation", "SpellCheckingInspection",
  "JniMissingFunction", "FunctionName", "ClassName",
  "RedundantSuppression", "RedundantUnitReturnType", "SimpleRedundantLet", "LocalVariableName",
  "PropertyName", "PrivatePropertyName", "FunctionName"
)
abstract class HybridNitroSpeechSpec: HybridObject() {
  // Properties
  abstract var recognizer: HybridRecognizerSpec

  protected override fun createCxxPart(): CxxPart {
    return CxxPart(this)
  }

  override fun toString(): String {
    return "[HybridObject NitroSpeech]"
  }

  /**
   * Hands the owning object to the base part; initHybrid is a native method, marked for the faster
   * JNI path, that returns the HybridData handle.
   */
  protected open class CxxPart(javaPart: HybridNitroSpeechSpec): HybridObject.CxxPart(javaPart) {
    @FastNative
    protected external override fun initHybrid(): HybridData
  }


  companion object {
    protected const val TAG = "HybridNitroSpeechSpec"
  }
}
