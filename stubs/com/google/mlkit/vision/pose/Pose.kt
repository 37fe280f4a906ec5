// Stand-in for ML Kit pose detection (com.google.mlkit.vision.pose): a detected pose and its landmarks.
package com.google.mlkit.vision.pose

import android.graphics.PointF

class Pose(val allPoseLandmarks: List<PoseLandmark>) {
  fun getPoseLandmark(landmarkType: Int): PoseLandmark? = allPoseLandmarks.firstOrNull { it.landmarkType == landmarkType }
}

class PoseLandmark(val landmarkType: Int, val position: PointF, val inFrameLikelihood: Float) {
  /**
   * Nine of ML Kit's 33 landmark types are defined here, each with ML Kit's value.
   */
  companion object {
    const val NOSE = 0
    const val LEFT_SHOULDER = 11
    const val RIGHT_SHOULDER = 12
    const val LEFT_HIP = 23
    const val RIGHT_HIP = 24
    const val LEFT_KNEE = 25
    const val RIGHT_KNEE = 26
    const val LEFT_ANKLE = 27
    const val RIGHT_ANKLE = 28
  }
}
