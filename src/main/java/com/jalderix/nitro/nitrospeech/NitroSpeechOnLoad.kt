/*
 * Loads the NitroSpeech native library and logs the attempt. A flag set only after
 * System.loadLibrary succeeds makes later calls return early. A failed load logs and rethrows the
 * Error, leaving the flag false, so a later call tries again.
 */
package com.jalderix.nitro.nitrospeech

import android.util.Log

class NitroSpeechOnLoad {
  companion object {
    private const val TAG = "NitroSpeechOnLoad"
    private var didLoad = false
    @JvmStatic
    fun initializeNative() {
      if (didLoad) return
      try {
        Log.i(TAG, "Loading NitroSpeech C++ library...")
        System.loadLibrary("NitroSpeech")
        Log.i(TAG, "Successfully loaded NitroSpeech C++ library!")
        didLoad = true
      } catch (e: Error) {
        Log.e(TAG, "Failed to load NitroSpeech C++ library! Is it properly installed and linked? " +
                    "Is the name correct? (see `CMakeLists.txt`, at `add_library(...)`)", e)
        throw e
      }
    }
  }
}
