/*
 * Tests the speech recognizer that HybridNitroSpeech exposes, driven through Robolectric's
 * ShadowSpeechRecognizer. startListening checks RECORD_AUDIO, may vibrate, turns a
 * SpeechRecognitionConfig into a RecognizerIntent and reports back through callbacks. Every
 * callback appends a tagged string to seen, so each test asserts the full order of events. The
 * tests cover batch handling, the auto-finish countdown, error mapping, missing permission,
 * on-device modes, supported locales and prewarm.
 */
package app.brisavio.speech

import android.Manifest
import android.os.Bundle
import android.os.VibratorManager
import android.speech.RecognitionSupport
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import app.brisavio.MainActivity
import app.brisavio.TestApp
import com.jalderix.nitro.nitrospeech.HapticFeedbackStyle
import com.jalderix.nitro.nitrospeech.HybridNitroSpeech
import com.jalderix.nitro.nitrospeech.HybridRecognizerSpec
import com.jalderix.nitro.nitrospeech.MutableSpeechRecognitionConfig
import com.jalderix.nitro.nitrospeech.OnDeviceMode
import com.jalderix.nitro.nitrospeech.PermissionStatus
import com.jalderix.nitro.nitrospeech.SpeechRecognitionConfig
import com.jalderix.nitro.nitrospeech.SpeechRecognitionError
import com.jalderix.nitro.nitrospeech.SpeechRecognitionPrewarm
import com.jalderix.nitro.nitrospeech.SupportedLocales
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSpeechRecognizer
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HybridRecognizerTest {
  private lateinit var recognizer: HybridRecognizerSpec
  private lateinit var activity: MainActivity
  private val seen = mutableListOf<String>()

  @Before
  fun startRuntime() {
    // A running MainActivity is needed, since prewarm requests the permission from it.
    activity = TestApp.launch().get()
    recognizer = HybridNitroSpeech().recognizer.apply {
      onReadyForSpeech = { seen.add("ready") }
      onResult = { seen.add("result " + it.joinToString("|")) }
      onRecordingStopped = { seen.add("stopped") }
      onAutoFinishProgress = { seen.add("left ${it.toLong()}") }
      onError = { seen.add("error $it") }
      onPermissionDenied = { seen.add("denied") }
      onVolumeChange = { seen.add("volume ${it.rawVolume}") }
    }
  }

  private fun grant() = shadowOf(TestApp.app).grantPermissions(Manifest.permission.RECORD_AUDIO)

  /**
   * Only the named parameters vary between tests; a second haptic style, LIGHT, is set only when
   * haptics is given.
   */
  private fun config(
    onDevice: OnDeviceMode? = null,
    autoFinishMs: Double? = null,
    disableBatches: Boolean? = null,
    haptics: HapticFeedbackStyle? = null,
  ) = SpeechRecognitionConfig(
    "de-DE", arrayOf("Ozempic"), true, onDevice, autoFinishMs, 1000.0, null, null,
    haptics, HapticFeedbackStyle.LIGHT.takeIf { haptics != null }, true, null, disableBatches, null, null, null,
  )

  private fun vibrator() = shadowOf(TestApp.app.getSystemService(VibratorManager::class.java).defaultVibrator)

  /**
   * Shadow of the recognizer created most recently, which is the one the current session uses.
   */
  private fun latest() = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())

  private fun results(vararg texts: String) =
    Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(*texts)) }

  private fun start(params: SpeechRecognitionConfig) {
    recognizer.startListening(params)
    // Idling runs the posted work that creates the system recognizer and starts listening.
    TestApp.idle()
  }

  @Test
  fun sessionHearsSpeechReportsResultsAndVolumeUntilStopped() {
    grant()
    assertEquals(PermissionStatus.GRANTED, recognizer.permissions)
    assertFalse(vibrator().isVibrating)
    recognizer.startListening(config(haptics = HapticFeedbackStyle.HEAVY))
    // The vibration starts during startListening itself, before any idling.
    assertTrue(vibrator().isVibrating)
    TestApp.idle()
    val intent = latest().lastRecognizerIntent
    assertEquals("de-DE", intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE))
    assertEquals(listOf("Ozempic"), intent.getStringArrayListExtra(RecognizerIntent.EXTRA_BIASING_STRINGS))
    assertTrue(intent.getBooleanExtra(RecognizerIntent.EXTRA_MASK_OFFENSIVE_WORDS, false))
    assertEquals(RecognizerIntent.FORMATTING_OPTIMIZE_QUALITY, intent.getStringExtra(RecognizerIntent.EXTRA_ENABLE_FORMATTING))
    assertTrue(recognizer.isActive)

    latest().triggerOnReadyForSpeech(Bundle())
    // The first partial, the final result and the second batch each reach onResult, and batches
    // are joined with "|".
    latest().triggerOnPartialResults(results("guten"))
    latest().triggerOnResults(results("guten Tag"))
    // Batch handling: the recognizer listens on, and a repeated batch is filtered out.
    latest().triggerOnPartialResults(results("guten Tag"))
    latest().triggerOnResults(results("wie geht's"))
    latest().triggerOnRmsChanged(10f)
    // A level of 10 maps to a raw volume of 1.0, and 8 maps to 0.8333.
    assertEquals(1.0, recognizer.voiceInputVolume.rawVolume, 0.0)
    recognizer.stopListening()
    assertFalse(recognizer.isActive)
    assertEquals(
      listOf("ready", "result guten", "result guten Tag", "result guten Tag|wie geht's", "volume 1.0", "stopped"),
      seen,
    )
  }

  @Test
  fun autoFinishCountsDownAndVoiceResetsIt() {
    grant()
    start(config(autoFinishMs = 2000.0))
    latest().triggerOnReadyForSpeech(Bundle())
    // After ready the 2000 ms countdown runs; 1000 ms later it reports 1000 left.
    ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS)
    // Voice restarts the countdown at 2000, so 1000 ms later it again reports 1000 left.
    latest().triggerOnRmsChanged(8f)
    ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS)
    // Adding 500 ms leaves 1500, reported as 500 after another second and then as 0, after which
    // the session stops.
    recognizer.addAutoFinishTime(500.0)
    ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS)
    assertFalse(recognizer.isActive)
    assertEquals(listOf("ready", "left 1000", "volume 0.8333333333333334", "left 1000", "left 500", "left 0", "stopped"), seen)
  }

  @Test
  fun resetsBeforeReadyLeaveTheCountdownToStartAtReady() {
    grant()
    val sameConfig = MutableSpeechRecognitionConfig(2000.0, 1000.0, null, null, null, null)
    // The reset flag is given before start and again before ready, yet the countdown starts in
    // full at ready and stops 2000 ms later.
    recognizer.updateConfig(sameConfig, true)
    start(config(autoFinishMs = 2000.0))
    latest().triggerOnRmsChanged(10f)
    recognizer.updateConfig(sameConfig, true)
    latest().triggerOnReadyForSpeech(Bundle())
    ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS)
    assertFalse(recognizer.isActive)
    assertEquals(listOf("volume 1.0", "ready", "left 1000", "left 0", "stopped"), seen)
  }

  @Test
  fun errorsEndTheSessionAsTheirSpeechRecognitionError() {
    grant()
    start(config(disableBatches = true))
    // An error ends the session, and stopped is reported before the mapped error.
    latest().triggerOnError(SpeechRecognizer.ERROR_LANGUAGE_NOT_SUPPORTED)
    assertFalse(recognizer.isActive)
    // Without batch handling a final result ends the session.
    start(config(disableBatches = true))
    // With batches disabled, the first final result ends the session.
    latest().triggerOnResults(results("ja"))
    assertFalse(recognizer.isActive)
    assertEquals(listOf("stopped", "error ${SpeechRecognitionError.LOCALENOTSUPPORTED}", "result ja", "stopped"), seen)
  }

  @Test
  fun withoutThePermissionNothingStarts() {
    // Before any request the status is NOT_REQUESTED, and starting only reports denied without
    // creating a recognizer.
    assertEquals(PermissionStatus.NOT_REQUESTED, recognizer.permissions)
    start(config())
    assertEquals(listOf("denied"), seen)
    assertFalse(recognizer.isActive)
    assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
  }

  @Test
  fun onDeviceRequireFailsWithoutItAndPreferFallsBack() {
    grant()
    ShadowSpeechRecognizer.setIsOnDeviceRecognitionAvailable(false)
    assertFalse(recognizer.onDeviceRecognitionAvailable("de-DE"))
    // REQUIRE fails before a recognizer is created when on-device recognition is unavailable.
    start(config(onDevice = OnDeviceMode.REQUIRE))
    assertEquals(listOf("stopped", "error ${SpeechRecognitionError.ONDEVICENOTSUPPORTED}"), seen)
    assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
    // PREFER falls back to a normal session without asking for offline recognition.
    start(config(onDevice = OnDeviceMode.PREFER))
    assertTrue(recognizer.isActive)
    assertFalse(latest().lastRecognizerIntent.hasExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE))

    // An on-device model that isn't installed fails REQUIRE with its own error.
    recognizer.stopListening()
    seen.clear()
    ShadowSpeechRecognizer.setIsOnDeviceRecognitionAvailable(true)
    start(config(onDevice = OnDeviceMode.REQUIRE))
    // The locale is supported on device but not installed, so REQUIRE ends with the
    // model-not-installed error.
    latest().triggerSupportResult(RecognitionSupport.Builder().setSupportedOnDeviceLanguages(listOf("de-DE")).build())
    TestApp.idle()
    assertEquals(listOf("stopped", "error ${SpeechRecognitionError.ONDEVICEMODELNOTINSTALLED}"), seen)
  }

  @Test
  fun supportedLocalesResolveFromTheRecognitionService() {
    var locales: SupportedLocales? = null
    // The promise resolves only once the support result arrives: online languages give locales and
    // installed ones give installedLocales.
    recognizer.supportedLocales.then { locales = it }
    latest().triggerSupportResult(
      RecognitionSupport.Builder().setOnlineLanguages(listOf("en-US", "de-DE")).setInstalledOnDeviceLanguages(listOf("de-DE")).build(),
    )
    TestApp.idle()
    assertArrayEquals(arrayOf("en-US", "de-DE"), locales!!.locales)
    assertArrayEquals(arrayOf("de-DE"), locales!!.installedLocales)
    // The iOS locale list stays empty on Android.
    assertEquals(0, recognizer.supportedLocalesIOS.size)
  }

  @Test
  fun prewarmRequestsThePermissionAndDownloadsTheModel() {
    ShadowSpeechRecognizer.setIsOnDeviceRecognitionAvailable(true)
    var done = false
    recognizer.prewarm(config(), SpeechRecognitionPrewarm(true, true)).then { done = true }
    assertArrayEquals(arrayOf(Manifest.permission.RECORD_AUDIO), shadowOf(activity).lastRequestedPermission.requestedPermissions)
    // Robolectric does not grant the requested permission, so the status becomes DENIED.
    assertEquals(PermissionStatus.DENIED, recognizer.permissions)
    latest().triggerSupportResult(RecognitionSupport.Builder().setSupportedOnDeviceLanguages(listOf("de-DE")).build())
    TestApp.idle()
    assertTrue(done)
    // The model download is requested for the config's locale, after which only that locale
    // reports on-device availability.
    assertEquals("de-DE", latest().latestModelDownloadIntent!!.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE))
    assertTrue(recognizer.onDeviceRecognitionAvailable("de-DE"))
    assertFalse(recognizer.onDeviceRecognitionAvailable("fr-FR"))
  }
}
