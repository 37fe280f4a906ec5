// Stand-in for ML Kit pose detection (com.google.mlkit.vision.pose.defaults): detector options.
package com.google.mlkit.vision.pose.defaults

class PoseDetectorOptions private constructor(val detectorMode: Int) {
  class Builder {
    private var mode = STREAM_MODE

    fun setDetectorMode(mode: Int) = apply { this.mode = mode }

    fun build() = PoseDetectorOptions(mode)
  }

  companion object {
    const val STREAM_MODE = 1
    const val SINGLE_IMAGE_MODE = 2
  }
}
