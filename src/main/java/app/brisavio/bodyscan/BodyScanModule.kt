/*
 * Answers JavaScript calls for the body scan. Photo calls decode an image, run one ML Kit pose
 * pass and then either return the landmarks or measure body widths on pixel rows at the shoulder,
 * waist and hip heights, scaling them by the waist value passed in. Gravity reaches the sensor
 * listener between startMotion and stopMotion and is cached for readGravity. Speech calls go
 * through withTts, which creates one TextToSpeech engine and queues calls until that engine has
 * started. invalidate unregisters the sensor and shuts the engine down.
 */
package app.brisavio.bodyscan

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.speech.tts.TextToSpeech
import app.brisavio.specs.NativeBodyScanSpec
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.pose.Pose
import com.google.mlkit.vision.pose.PoseDetection
import com.google.mlkit.vision.pose.PoseLandmark
import com.google.mlkit.vision.pose.defaults.PoseDetectorOptions
import java.util.Locale
import kotlin.math.abs
import kotlin.math.atan

/**
 * TurboModule behind the body scan: the back camera's field of view, pose landmarks and body
 * widths of a photo, gravity readings for holding the phone upright, and spoken guidance.
 */
class BodyScanModule(reactContext: ReactApplicationContext) : NativeBodyScanSpec(reactContext) {
  /**
   * Written on the sensor thread and read by readGravity; each event stores a new array, so the
   * volatile reference publishes a whole reading at once.
   */
  @Volatile
  private var gravity: FloatArray? = null
  private var tts: TextToSpeech? = null
  private var ttsReady = false
  /**
   * Actions waiting for the engine's start; this list is also the lock that guards tts, ttsReady
   * and itself.
   */
  private val ttsPending = mutableListOf<(TextToSpeech?) -> Unit>()

  private val gravityListener = object : SensorEventListener {
    override fun onSensorChanged(event: SensorEvent) {
      gravity = event.values.copyOf(3)
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
  }

  override fun cameraFieldOfView(promise: Promise) {
    try {
      val manager = reactApplicationContext.getSystemService(Context.CAMERA_SERVICE) as CameraManager
      // Takes the first back-facing camera in cameraIdList order.
      val back = manager.cameraIdList.map { manager.getCameraCharacteristics(it) }
        .firstOrNull { it.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK }
      val size = back?.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE)
      val focal = back?.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)?.firstOrNull()
      // A zero or negative focal length would break the angle computed in fieldOfView, so it
      // rejects like a missing camera.
      if (size == null || focal == null || focal <= 0f) {
        promise.reject("no_back_camera", "This device has no back camera")
        return
      }
      promise.resolve(Arguments.createMap().apply {
        putDouble("horizontal", fieldOfView(size.width, focal))
        putDouble("vertical", fieldOfView(size.height, focal))
      })
    } catch (e: Exception) {
      promise.reject("camera_error", e)
    }
  }

  override fun detectPose(imagePath: String, promise: Promise) {
    // decode has already rejected when it returns null, so this returns without settling the
    // promise again.
    val bitmap = decode(imagePath, promise) ?: return
    pose(bitmap, promise) { pose ->
      val landmarks = Arguments.createArray()
      pose.allPoseLandmarks.forEach { lm ->
        landmarks.pushMap(Arguments.createMap().apply {
          putInt("type", lm.landmarkType)
          putDouble("x", lm.position.x.toDouble())
          putDouble("y", lm.position.y.toDouble())
          putDouble("inFrameLikelihood", lm.inFrameLikelihood.toDouble())
        })
      }
      promise.resolve(Arguments.createMap().apply {
        putInt("width", bitmap.width)
        putInt("height", bitmap.height)
        putArray("landmarks", landmarks)
      })
    }
  }

  override fun detect(imagePath: String, waist: Double, promise: Promise) {
    val bitmap = decode(imagePath, promise) ?: return
    pose(bitmap, promise) { pose ->
      val shoulderY = lineY(pose, PoseLandmark.LEFT_SHOULDER, PoseLandmark.RIGHT_SHOULDER)
      val hipY = lineY(pose, PoseLandmark.LEFT_HIP, PoseLandmark.RIGHT_HIP)
      val result = Arguments.createMap()
      // The waist row lies midway between the shoulder and hip rows, so rows 95 and 210 give 152;
      // its width is measured first because it is the divisor below.
      val waistPx = if (shoulderY == null || hipY == null) 0 else bodyWidth(bitmap, (shoulderY + hipY) / 2)
      // Missing landmarks, or a waist row no different from its ends, resolve found false instead
      // of dividing by zero.
      if (shoulderY == null || hipY == null || waistPx == 0) {
        result.putBoolean("found", false)
        promise.resolve(result)
        return@pose
      }
      val shoulderPx = bodyWidth(bitmap, shoulderY)
      val hipPx = bodyWidth(bitmap, hipY)
      result.putBoolean("found", true)
      result.putInt("shoulderWidthPx", shoulderPx)
      result.putInt("waistWidthPx", waistPx)
      result.putInt("hipWidthPx", hipPx)
      // The circumferences scale with the widths, anchored on the waist the user measured.
      result.putDouble("shoulder", waist * shoulderPx / waistPx)
      result.putDouble("waist", waist)
      // waist is a Double, so there is no integer division: a waist of 80, hips of 90 px and a
      // waist of 60 px give 120.
      result.putDouble("hip", waist * hipPx / waistPx)
      promise.resolve(result)
    }
  }

  override fun readGravity(promise: Promise) {
    // Reads the field once, so all three axes come from the same event; the last reading survives
    // stopMotion.
    val g = gravity
    promise.resolve(g?.let {
      Arguments.createMap().apply {
        putDouble("x", it[0].toDouble())
        putDouble("y", it[1].toDouble())
        putDouble("z", it[2].toDouble())
      }
    })
  }

  override fun startMotion() {
    val manager = sensorManager()
    val sensor = manager.getDefaultSensor(Sensor.TYPE_GRAVITY) ?: return
    manager.registerListener(gravityListener, sensor, SensorManager.SENSOR_DELAY_UI)
  }

  override fun stopMotion() {
    sensorManager().unregisterListener(gravityListener)
  }

  override fun isVoiceAvailable(locale: String, promise: Promise) {
    withTts { engine ->
      val available = engine != null &&
        engine.isLanguageAvailable(Locale.forLanguageTag(locale)) >= TextToSpeech.LANG_AVAILABLE
      promise.resolve(available)
    }
  }

  override fun speak(text: String, locale: String) {
    withTts { engine ->
      engine ?: return@withTts
      engine.language = Locale.forLanguageTag(locale)
      // QUEUE_FLUSH drops any queued speech, so new guidance interrupts the old.
      engine.speak(text, TextToSpeech.QUEUE_FLUSH, null, UTTERANCE_ID)
    }
  }

  override fun stopSpeaking() {
    tts?.stop()
  }

  override fun invalidate() {
    stopMotion()
    tts?.shutdown()
    tts = null
    super.invalidate()
  }

  private fun sensorManager() =
    reactApplicationContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager

  /** Runs [action] once the engine is ready; a failed start hands it null. */
  private fun withTts(action: (TextToSpeech?) -> Unit) {
    val run: Boolean
    // The check, the queueing and the engine creation share one lock, so a queued action cannot
    // miss the drain in the start callback, and concurrent callers share one engine.
    synchronized(ttsPending) {
      run = ttsReady
      if (!run) ttsPending.add(action)
      if (tts == null) {
        tts = TextToSpeech(reactApplicationContext) { status ->
          val ready = synchronized(ttsPending) {
            // A failed start is dropped, so the next call starts a new engine and waits for it.
            ttsReady = status == TextToSpeech.SUCCESS
            if (!ttsReady) tts = null
            ttsPending.toList().also { ttsPending.clear() }
          }
          // Drained actions run outside the lock; after a failed start, tts is already null when
          // they receive it.
          ready.forEach { it(tts) }
        }
      }
    }
    if (run) action(tts)
  }

  /** A file path or a file:// URI; rejects when the photo can't be read. */
  private fun decode(imagePath: String, promise: Promise): Bitmap? {
    val path = if (imagePath.startsWith("file://")) Uri.parse(imagePath).path else imagePath
    val bitmap = path?.let { BitmapFactory.decodeFile(it) }
    if (bitmap == null) promise.reject("image_unreadable", "Cannot read the image at $imagePath")
    return bitmap
  }

  private fun pose(bitmap: Bitmap, promise: Promise, onPose: (Pose) -> Unit) {
    // A fresh detector is created for each call and closed once the task completes, whether it
    // succeeds or fails.
    val detector = PoseDetection.getClient(
      PoseDetectorOptions.Builder().setDetectorMode(PoseDetectorOptions.SINGLE_IMAGE_MODE).build(),
    )
    detector.process(InputImage.fromBitmap(bitmap, 0))
      .addOnSuccessListener { onPose(it) }
      .addOnFailureListener { promise.reject("pose_failed", it) }
      .addOnCompleteListener { detector.close() }
  }

  private fun lineY(pose: Pose, left: Int, right: Int): Int? {
    val l = pose.getPoseLandmark(left) ?: return null
    val r = pose.getPoseLandmark(right) ?: return null
    // Mean of both landmark rows, truncated: 94.6 and 95.4 give 95.
    return ((l.position.y + r.position.y) / 2).toInt()
  }

  /** The body's width on row [y]: from the first to the last pixel unlike that row's ends. */
  private fun bodyWidth(bitmap: Bitmap, y: Int): Int {
    // y is clamped so that a landmark outside the image reads the nearest edge row.
    val row = IntArray(bitmap.width).also { bitmap.getPixels(it, 0, bitmap.width, 0, y.coerceIn(0, bitmap.height - 1), bitmap.width, 1) }
    val leftBg = row.first()
    val rightBg = row.last()
    val first = row.indexOfFirst { differs(it, leftBg) }
    val last = row.indexOfLast { differs(it, rightBg) }
    // A white row that is dark from column 50 to 149 gives first 50, last 149 and width 100; a
    // uniform row gives 0.
    return if (first < 0 || last < first) 0 else last - first + 1
  }

  private fun differs(a: Int, b: Int) =
    (0..2).sumOf { abs(((a shr (8 * it)) and 0xFF) - ((b shr (8 * it)) and 0xFF)) } > COLOR_TOLERANCE

  private fun fieldOfView(sensorMm: Float, focalMm: Float) =
    Math.toDegrees(2 * atan(sensorMm / (2.0 * focalMm)))

  companion object {
    private const val UTTERANCE_ID = "body_scan"
    private const val COLOR_TOLERANCE = 60
  }
}
