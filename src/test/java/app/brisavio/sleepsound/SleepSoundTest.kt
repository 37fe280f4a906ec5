/*
 * Tests the night sound recorder. SleepSoundModule checks RECORD_AUDIO before it starts
 * SleepSoundService, which reads the microphone on a worker thread, passes levels to SoundGate and
 * writes each night as a JSON file with sounds, endedAt and interruptions. A scripted Microphone
 * replaces ShadowAudioRecord's source, so loud and quiet frames land at known times of 32 ms per
 * frame after the night's start. Because the worker runs on its own thread, the tests poll with
 * waitFor against real time. Listing, pruning and deleting saved nights are covered too.
 */
package app.brisavio.sleepsound

import android.Manifest
import android.app.Notification
import android.content.Intent
import android.media.AudioRecord
import app.brisavio.TestApp
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import java.io.File
import java.util.concurrent.Semaphore

@RunWith(RobolectricTestRunner::class)
class SleepSoundTest {
  /**
   * A microphone playing [frames] of 512 samples each (true = loud), then quiet for ever. At frame
   * [takenAtFrame] another app takes it for [takenMs] and reads fail. Reads wait while [held] is taken.
   */
  private class Microphone(val frames: List<Boolean>, val takenAtFrame: Int = -1, val takenMs: Long = 0) : ShadowAudioRecord.AudioRecordSource {
    /**
     * Volatile because the worker thread writes it while the test thread polls it.
     */
    @Volatile var samplesRead = 0L
    /**
     * Zero means the microphone has not yet been taken, so the outage happens at most once.
     */
    private var takenUntil = 0L
    val held = Semaphore(1)

    /**
     * Acquiring and releasing at once lets reads pass freely, but blocks them while a test holds
     * the permit.
     */
    override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean): Int {
      held.acquireUninterruptibly()
      held.release()
      // Fires only when the count lands exactly on the start of frame takenAtFrame, for example
      // 480 frames of SoundGate.FRAME samples, so reads must stay frame-aligned.
      if (takenUntil == 0L && samplesRead == takenAtFrame.toLong() * SoundGate.FRAME) takenUntil = System.currentTimeMillis() + takenMs
      // Failed reads leave samplesRead unchanged, so the script resumes at the same frame once the
      // outage ends.
      if (System.currentTimeMillis() < takenUntil) return AudioRecord.ERROR_INVALID_OPERATION
      for (i in 0 until sizeInShorts) {
        val n = samplesRead + i
        val loud = frames.getOrElse((n / SoundGate.FRAME).toInt()) { false }
        // Loud frames are a square wave of ±8000, and quiet ones a constant 30; frames past the
        // script are quiet.
        audioData[offsetInShorts + i] = if (loud) (if (n % 2 == 0L) 8000 else -8000).toShort() else 30
      }
      samplesRead += sizeInShorts
      return sizeInShorts
    }
  }

  @After
  fun clearMicrophone() = ShadowAudioRecord.clearSource()

  private fun waitFor(what: String, condition: () -> Boolean) {
    // After 20 s the check throws, ending a test that would otherwise hang.
    val until = System.currentTimeMillis() + 20_000
    while (!condition()) {
      check(System.currentTimeMillis() < until) { "timed out waiting for $what" }
      Thread.sleep(10)
    }
  }

  @Test
  fun nightRecordsSoundEventsFromTheMicrophoneUntilStopped() {
    val module = TestApp.module<SleepSoundModule>("SleepSound")
    // Without the permission, start resolves to false and no service is started.
    assertEquals(false, TestApp.call { module.start(it) }.value)
    assertNull(shadowOf(TestApp.app).nextStartedService)

    shadowOf(TestApp.app).grantPermissions(Manifest.permission.RECORD_AUDIO)
    // With 32 ms per frame, the first sound covers frames 400 to 420, so it runs from 12,800 to
    // 13,440 ms, and the second begins at frame 480, which is 15,360 ms.
    val script = List(400) { false } + List(20) { true } + List(60) { false } + List(30) { true }
    val mic = Microphone(script)
    ShadowAudioRecord.setSource(mic)
    assertEquals(true, TestApp.call { module.start(it) }.value)
    val start = shadowOf(TestApp.app).nextStartedService
    // The service is built from the intent that the module started, as the system would deliver
    // it.
    val service = Robolectric.buildService(SleepSoundService::class.java, start).create().startCommand(0, 1).get()

    val shown = shadowOf(service).lastForegroundNotification
    assertEquals("Listening for night sounds", shown.extras.getString(Notification.EXTRA_TITLE))
    assertEquals("Only sound levels are kept, never a recording.", shown.extras.getString(Notification.EXTRA_TEXT))
    assertEquals("Stop", shown.actions.single().title)

    val status = TestApp.call { module.status(it) }.map()
    val night = SleepSoundService.currentNight!!
    assertEquals(true, status["running"])
    assertEquals(night.id, status["nightId"])
    assertEquals(night.startedAt.toDouble(), status["startedAt"])
    assertTrue(night.file.exists())
    // A night that is still being recorded does not appear in the list.
    assertEquals("[]", TestApp.call { module.listNights(it) }.value)

    // Waits for 40 quiet frames past the script, so the last sound has had quiet frames after it
    // before the stop.
    waitFor("the microphone script") { mic.samplesRead > (script.size + 40) * SoundGate.FRAME }
    assertTrue(TestApp.call { module.stop(it) }.settled)
    // Robolectric does not deliver started-service intents by itself, so the stop intent queued by
    // the module is handed over by hand.
    service.onStartCommand(shadowOf(TestApp.app).nextStartedService, 0, 2)
    waitFor("the night to end") { SleepSoundService.currentNight == null }

    val saved = JSONObject(night.file.readText())
    assertFalse(saved.isNull("endedAt"))
    val sounds = saved.getJSONArray("sounds")
    assertEquals(2, sounds.length())
    assertEquals(night.startedAt + 400 * 32, sounds.getJSONObject(0).getLong("start"))
    assertEquals(night.startedAt + 420 * 32, sounds.getJSONObject(0).getLong("end"))
    assertEquals(night.startedAt + 480 * 32, sounds.getJSONObject(1).getLong("start"))
    assertEquals(false, TestApp.call { module.status(it) }.map()["running"])
  }

  /**
   * Starts a night straight on the service, bypassing the module.
   */
  private fun startService(mic: Microphone): SleepSoundService {
    shadowOf(TestApp.app).grantPermissions(Manifest.permission.RECORD_AUDIO)
    ShadowAudioRecord.setSource(mic)
    return Robolectric.buildService(SleepSoundService::class.java).create().startCommand(0, 1).get()
  }

  /**
   * Sends an explicit action with a chosen start id, letting tests control the id that each
   * command carries.
   */
  private fun SleepSoundService.command(action: String, startId: Int) =
    onStartCommand(Intent(this, SleepSoundService::class.java).setAction(action), 0, startId)

  @Test
  fun eventsAfterTheMicrophoneWasTakenKeepTheNightsClock() {
    // The microphone is taken for 1.5 s exactly where the loud part would begin, so the loud
    // frames arrive about that much later in wall time.
    val mic = Microphone(List(480) { false } + List(30) { true }, takenAtFrame = 480, takenMs = 1_500)
    val service = startService(mic)
    val night = SleepSoundService.currentNight!!
    waitFor("the microphone script") { mic.samplesRead > (480 + 30 + 40) * SoundGate.FRAME }
    service.command(SleepSoundService.ACTION_STOP, 2)
    waitFor("the night to end") { SleepSoundService.currentNight == null }

    val saved = JSONObject(night.file.readText())
    assertTrue(saved.getInt("interruptions") > 0)
    // The offset from the sound's scripted position shows that event times follow the wall clock
    // across the outage rather than the count of samples read.
    val late = saved.getJSONArray("sounds").getJSONObject(0).getLong("start") - (night.startedAt + 480 * 32)
    // The service notes the loss a little after the microphone's own clock starts, so allow a margin below 1.5 s.
    assertTrue("$late ms", late in 1_000L..4_000L)
  }

  @Test
  fun aNightStartedWhileTheLastOneEndsKeepsTheServiceInTheForeground() {
    val mic = Microphone(emptyList())
    val service = startService(mic)
    val first = SleepSoundService.currentNight!!
    // Holding the permit blocks the worker inside its next read, so the stop and start below
    // arrive while the first night is still open.
    mic.held.acquire()
    waitFor("the worker to read") { mic.held.hasQueuedThreads() && System.currentTimeMillis() > first.startedAt }
    service.command(SleepSoundService.ACTION_STOP, 2)
    service.command(SleepSoundService.ACTION_START, 3)
    mic.held.release()
    waitFor("the first night to end") { !JSONObject(first.file.readText()).isNull("endedAt") }

    // The late end of the first night must neither stop the service nor take it out of the
    // foreground, because a second night is running.
    assertNotSame(first, SleepSoundService.currentNight)
    assertFalse(shadowOf(service).isStoppedBySelf)
    assertFalse(shadowOf(service).isForegroundStopped)
    service.command(SleepSoundService.ACTION_STOP, 4)
    waitFor("the second night to end") { SleepSoundService.currentNight == null }
  }

  @Test
  fun listKeepsThirtyNightsNewestFirstAndDeleteTakesDigitsOnly() {
    val module = TestApp.module<SleepSoundModule>("SleepSound")
    val dir = SleepSoundService.nightsDir(TestApp.app)
    (1..32).forEach { File(dir, "${1000 + it}.json").writeText("""{"id":"${1000 + it}","endedAt":1}""") }
    File(dir, "999.json.tmp").writeText("{}")
    val ids = JSONArray(TestApp.call { module.listNights(it) }.value as String).let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("id") } }
    // Only the 30 newest are listed, newest first, and the older files are removed from disk.
    assertEquals((32 downTo 3).map { "${1000 + it}" }, ids)
    assertFalse(File(dir, "1002.json").exists())

    File(dir, "x.json").writeText("{}")
    // Deletion takes digit-only ids, so "x" leaves x.json in place, and other nights are
    // untouched.
    TestApp.call { module.deleteNight("1032", it) }
    TestApp.call { module.deleteNight("x", it) }
    assertFalse(File(dir, "1032.json").exists())
    assertTrue(File(dir, "x.json").exists())
    assertNotNull(File(dir, "1031.json").takeIf { it.exists() })
  }
}
