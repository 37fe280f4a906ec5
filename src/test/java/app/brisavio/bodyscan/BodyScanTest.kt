/*
 * Exercises BodyScanModule through TestApp lookups and calls on Robolectric. A figure drawn and
 * saved as PNG drives detectPose and detect. Shadow camera characteristics, a shadow gravity
 * sensor and the TextToSpeech shadow drive the other methods. TestApp.call idles the main looper
 * so asynchronous results have settled before the assertions read them.
 */
package app.brisavio.bodyscan

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.hardware.Sensor
import android.hardware.SensorManager
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.speech.tts.TextToSpeech
import android.util.SizeF
import app.brisavio.TestApp
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.google.mlkit.vision.pose.PoseLandmark
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowTextToSpeech
import java.io.File
import java.util.Locale

/**
 * Native graphics mode makes Canvas paint real pixels, which the row scan in bodyWidth needs.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BodyScanTest {
  /**
   * Lazy, so the first use starts the host if it is not running.
   */
  private val module by lazy { TestApp.module<BodyScanModule>("BodyScan") }

  /** A dark figure on white, 200 x 400: head, shoulders 100 px wide, waist 60, hips 90, legs. */
  private fun photo(name: String, figure: Boolean): String {
    val bitmap = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    canvas.drawColor(Color.WHITE)
    if (figure) {
      val paint = Paint().apply { color = Color.rgb(40, 40, 60) }
      // The head circle spans y 20 to 70, so the figure's top is at 20.
      canvas.drawCircle(100f, 45f, 25f, paint)
      // Shoulder block: columns 50 to 149, 100 px wide, rows 70 to 119.
      canvas.drawRect(50f, 70f, 150f, 120f, paint)
      // Waist block: columns 70 to 129, 60 px wide.
      canvas.drawRect(70f, 120f, 130f, 180f, paint)
      // Hip block: columns 55 to 144, 90 px wide.
      canvas.drawRect(55f, 180f, 145f, 240f, paint)
      // Two legs with a gap at columns 95 to 104, reaching down to y 381, the figure's bottom.
      canvas.drawRect(60f, 240f, 95f, 381f, paint)
      canvas.drawRect(105f, 240f, 140f, 381f, paint)
    }
    val file = File(TestApp.app.cacheDir, name)
    // PNG is lossless, so the drawn colours survive for the pixel comparisons.
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file.path
  }

  @Suppress("UNCHECKED_CAST")
  private fun landmarks(result: Map<String, Any?>) =
    (result["landmarks"] as WritableArray).toArrayList().map { (it as WritableMap).toHashMap() }

  @Test
  fun photoOfAFigureGivesLandmarksAndMeasurements() {
    val path = photo("figure.png", figure = true)
    val pose = TestApp.call { module.detectPose("file://$path", it) }.map()
    assertEquals(200, pose["width"])
    assertEquals(400, pose["height"])
    val byType = landmarks(pose).associateBy { it["type"] }
    val left = byType[PoseLandmark.LEFT_SHOULDER]!!
    val right = byType[PoseLandmark.RIGHT_SHOULDER]!!
    // In image coordinates the figure's left shoulder lies right of centre, at an x above 100.
    assertTrue(left["x"] as Double > 100.0 && right["x"] as Double in 50.0..100.0)
    // The figure spans y 20 to 381, which is 361 rows, so a shoulder 19% of the way down sits near
    // 20 + 68.6 = 88.6, within 1 px.
    assertEquals(20 + 0.19 * 361, left["y"] as Double, 1.0)
    assertEquals(1.0, left["inFrameLikelihood"] as Double, 0.01)

    val body = TestApp.call { module.detect(path, 80.0, it) }.map()
    assertEquals(true, body["found"])
    assertEquals(100, body["shoulderWidthPx"])
    assertEquals(60, body["waistWidthPx"])
    assertEquals(90, body["hipWidthPx"])
    // The shoulders come to 80 × 100 / 60 ≈ 133.33.
    assertEquals(80.0 * 100 / 60, body["shoulder"] as Double, 1e-9)
    // The hips come to 80 × 90 / 60 = 120.
    assertEquals(120.0, body["hip"] as Double, 1e-9)
  }

  @Test
  fun emptyPhotoFindsNoPersonAndUnreadablePathRejects() {
    val path = photo("empty.png", figure = false)
    // A blank photo yields no landmarks and found false.
    assertEquals(emptyList<Any>(), landmarks(TestApp.call { module.detectPose(path, it) }.map()))
    assertEquals(false, TestApp.call { module.detect(path, 80.0, it) }.map()["found"])
    // A missing file rejects with the code image_unreadable.
    val missing = TestApp.call { module.detectPose("/no/such/photo.png", it) }.value as String
    assertTrue(missing.startsWith("image_unreadable"))
  }

  @Test
  fun fieldOfViewComesFromTheBackCameraAndRejectsWithoutOne() {
    // No camera is registered yet, so the call rejects.
    assertTrue((TestApp.call { module.cameraFieldOfView(it) }.value as String).startsWith("no_back_camera"))
    val chars = ShadowCameraCharacteristics.newCameraCharacteristics()
    shadowOf(chars).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
    shadowOf(chars).set(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE, SizeF(6.4f, 4.8f))
    shadowOf(chars).set(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS, floatArrayOf(4.0f))
    shadowOf(TestApp.app.getSystemService(CameraManager::class.java)).addCamera("0", chars)
    val fov = TestApp.call { module.cameraFieldOfView(it) }.map()
    // 2 × atan(6.4 / 8) ≈ 77.32 degrees horizontally and 2 × atan(4.8 / 8) ≈ 61.93 degrees
    // vertically.
    assertEquals(77.32, fov["horizontal"] as Double, 0.01)
    assertEquals(61.93, fov["vertical"] as Double, 0.01)
  }

  @Test
  fun gravityArrivesBetweenStartAndStopMotion() {
    val sensors = shadowOf(TestApp.app.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
    val sensor = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY)
    sensors.addSensor(sensor)
    fun send(vararg v: Float) = sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, v).build())
    // Before startMotion, no reading exists.
    assertNull(TestApp.call { module.readGravity(it) }.value)
    module.startMotion()
    send(0.1f, 9.7f, 0.4f)
    val g = TestApp.call { module.readGravity(it) }.map()
    assertEquals(9.7, g["y"] as Double, 1e-5)
    module.stopMotion()
    // This event is sent after stopMotion and is not received, so y stays 9.7.
    send(9.8f, 0f, 0f)
    assertEquals(9.7, TestApp.call { module.readGravity(it) }.map()["y"] as Double, 1e-5)
  }

  @Test
  fun voiceAvailabilitySpeakAndStop() {
    ShadowTextToSpeech.addLanguageAvailability(Locale.forLanguageTag("en-US"))
    val available = TestApp.call { module.isVoiceAvailable("en-US", it) }
    // The engine answers once it has started.
    assertTrue(!available.settled)
    // Completes the engine start by hand, which drains the queued availability check.
    shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(TextToSpeech.SUCCESS)
    assertEquals(true, available.value)
    // The engine is ready now, so this call answers at once; xx-XX was never added.
    assertEquals(false, TestApp.call { module.isVoiceAvailable("xx-XX", it) }.value)
    module.speak("Hold still", "en-US")
    TestApp.idle()
    val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
    assertEquals("Hold still", tts.lastSpokenText)
    assertEquals(TextToSpeech.QUEUE_FLUSH, tts.queueMode)
    assertEquals(Locale.forLanguageTag("en-US"), tts.currentLanguage)
    module.stopSpeaking()
    assertTrue(tts.isStopped)
  }

  @Test
  fun failedVoiceStartAnswersNoneAndTheNextCallWaitsForANewEngine() {
    ShadowTextToSpeech.addLanguageAvailability(Locale.forLanguageTag("en-US"))
    val first = TestApp.call { module.isVoiceAvailable("en-US", it) }
    module.speak("Hello", "en-US")
    val failed = ShadowTextToSpeech.getLastTextToSpeechInstance()
    // A failed start hands null to both queued actions: the availability check answers false and
    // the speech is dropped.
    shadowOf(failed).onInitListener.onInit(TextToSpeech.ERROR)
    assertEquals(false, first.value)
    assertNull(shadowOf(failed).lastSpokenText)

    val again = TestApp.call { module.isVoiceAvailable("en-US", it) }
    module.speak("Again", "en-US")
    val next = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
    // The failed engine was dropped, so these calls built a new one and wait for its start.
    assertTrue(next !== shadowOf(failed) && !again.settled && next.lastSpokenText == null)
    next.onInitListener.onInit(TextToSpeech.SUCCESS)
    assertEquals(true, again.value)
    assertEquals("Again", next.lastSpokenText)
  }
}
