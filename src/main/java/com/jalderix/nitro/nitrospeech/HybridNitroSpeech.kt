package com.jalderix.nitro.nitrospeech

import com.jalderix.nitro.nitrospeech.recognizer.HybridRecognizer

/**
 * Default implementation for the NitroSpeech global object.
 * This object provides access to a recognizer instance.
 */
class HybridNitroSpeech : HybridNitroSpeechSpec() {

  /**
   * Created together with this object; being a var, it can be replaced later.
   */
  override var recognizer: HybridRecognizerSpec = HybridRecognizer()
}
