// Stand-in for ML Kit pose detection (com.google.mlkit.vision.pose). No model runs: the person is
// the pixels unlike the photo's border, and the landmarks are placed on that silhouette by body
// proportions (fractions of its height from the top), each row's landmarks at the silhouette's
// extent on that row. A person's left side appears on the image's right.
package com.google.mlkit.vision.pose

import android.graphics.PointF
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.pose.defaults.PoseDetectorOptions
import kotlin.math.abs

object PoseDetection {
  @JvmStatic
  fun getClient(options: PoseDetectorOptions) = PoseDetector(options)
}

class PoseDetector internal constructor(val options: PoseDetectorOptions) {
  /**
   * Unlike ML Kit, the Task is already complete on return, and the detector mode does not change
   * the result.
   */
  fun process(image: InputImage): Task<Pose> = Tasks.forResult(detect(image))

  fun close() {}

  private fun detect(image: InputImage): Pose {
    val w = image.width
    val h = image.height
    val px = IntArray(w * h).also { image.bitmap.getPixels(it, 0, w, 0, 0, w, h) }
    val border = (0 until w).flatMap { listOf(px[it], px[(h - 1) * w + it]) } +
      (0 until h).flatMap { listOf(px[it * w], px[it * w + w - 1]) }
    val bg = IntArray(3) { c -> border.sumOf { channel(it, c) } / border.size }
    val fg = BooleanArray(w * h) { i -> (0 until 3).sumOf { c -> abs(channel(px[i], c) - bg[c]) } > THRESHOLD }
    val rows = (0 until h).filter { y -> (0 until w).any { fg[y * w + it] } }
    // Under 1% foreground, such as fewer than 100 pixels in a 100 by 100 image, gives a pose with
    // no landmarks.
    if (fg.count { it } < w * h / 100 || rows.isEmpty()) return Pose(emptyList())
    val top = rows.first()
    val height = rows.last() - top + 1

    fun extent(fraction: Float): Pair<Int, Int>? {
      val y = top + (height * fraction).toInt()
      val xs = (0 until w).filter { fg[y * w + it] }
      return if (xs.isEmpty()) null else xs.first() to xs.last()
    }

    // Likelihood here is the share of foreground among the 25 nearby pixels, so 20 of 25 gives
    // 0.8.
    fun likelihood(x: Float, y: Float): Float {
      val cx = x.toInt().coerceIn(0, w - 1)
      val cy = y.toInt().coerceIn(0, h - 1)
      val near = (-2..2).flatMap { dy -> (-2..2).map { dx -> (cx + dx).coerceIn(0, w - 1) to (cy + dy).coerceIn(0, h - 1) } }
      return near.count { (nx, ny) -> fg[ny * w + nx] }.toFloat() / near.size
    }

    val landmarks = mutableListOf<PoseLandmark>()
    fun place(fraction: Float, inset: Float, leftType: Int, rightType: Int?) {
      val (x0, x1) = extent(fraction) ?: return
      val y = top + height * fraction
      val span = x1 - x0 + 1
      if (rightType == null) {
        val x = (x0 + x1) / 2f
        landmarks.add(PoseLandmark(leftType, PointF(x, y), likelihood(x, y)))
        return
      }
      val right = x0 + span * inset
      val left = x1 - span * inset
      landmarks.add(PoseLandmark(leftType, PointF(left, y), likelihood(left, y)))
      landmarks.add(PoseLandmark(rightType, PointF(right, y), likelihood(right, y)))
    }
    place(0.07f, 0f, PoseLandmark.NOSE, null)
    place(0.19f, 0.1f, PoseLandmark.LEFT_SHOULDER, PoseLandmark.RIGHT_SHOULDER)
    place(0.52f, 0.1f, PoseLandmark.LEFT_HIP, PoseLandmark.RIGHT_HIP)
    place(0.74f, 0.25f, PoseLandmark.LEFT_KNEE, PoseLandmark.RIGHT_KNEE)
    place(0.95f, 0.25f, PoseLandmark.LEFT_ANKLE, PoseLandmark.RIGHT_ANKLE)
    return Pose(landmarks)
  }

  private fun channel(color: Int, c: Int) = (color shr (16 - 8 * c)) and 0xFF

  private companion object {
    const val THRESHOLD = 60
  }
}
