/*
 * Tests SoundGate, which takes one level in dB per push and returns an Event whenever a sound
 * closes, while finish closes one that is still open. Loud frames during warm-up open nothing, a
 * sound needs START_FRAMES loud frames in a row and is stamped at the first of them, levels inside
 * a band above the floor keep it open, END_FRAMES quiet frames close it, and MAX_FRAMES caps its
 * length. Times are frame index times 32 ms.
 */
package app.brisavio.sleepsound

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class SoundGateTest {
  /**
   * The two test levels lie 40 dB apart.
   */
  private val quiet = -60.0
  private val loud = -20.0

  /** Pushes [count] frames of [level]; returns the events completed meanwhile. */
  private fun SoundGate.feed(count: Int, level: Double) = (1..count).mapNotNull { push(level) }

  /**
   * Warm-up plus 8 quiet frames, so the floor has settled at the quiet level before any loud
   * frame.
   */
  private fun warmed() = SoundGate().apply { feed(SoundGate.WARM_UP_FRAMES + 8, quiet) }

  @Test
  fun loudFramesDuringWarmUpOpenNoSound() {
    val gate = SoundGate()
    gate.feed(10, quiet)
    assertEquals(emptyList<SoundGate.Event>(), gate.feed(SoundGate.WARM_UP_FRAMES - 10, loud))
    assertNull(gate.finish())
  }

  @Test
  fun aSoundStartsOnlyAfterFiveLoudFramesAndIsStampedAtTheFirst() {
    val gate = warmed()
    // A burst one frame short of the start count is discarded and leaves no event.
    gate.feed(SoundGate.START_FRAMES - 1, loud)
    assertEquals(emptyList<SoundGate.Event>(), gate.feed(40, quiet))
    // Counts every frame pushed so far, which gives the index of the first frame of the second
    // loud run.
    val startFrame = SoundGate.WARM_UP_FRAMES + 8 + SoundGate.START_FRAMES - 1 + 40
    gate.feed(SoundGate.START_FRAMES, loud)
    val event = gate.feed(SoundGate.END_FRAMES, quiet).single()
    assertEquals(startFrame * 32L, event.startMs)
    // The end is stamped at the first quiet frame, not when END_FRAMES quiet frames have passed.
    assertEquals((startFrame + SoundGate.START_FRAMES) * 32L, event.endMs)
    assertEquals(quiet, event.floorDb, 0.5)
    assertEquals(loud, event.peakDb, 0.0)
  }

  @Test
  fun theHysteresisBandKeepsASoundOpenUntilThirtyOneQuietFrames() {
    val gate = warmed()
    gate.feed(SoundGate.START_FRAMES, loud)
    // Between floor + 5 and floor + 9 dB counts as still loud.
    assertEquals(emptyList<SoundGate.Event>(), gate.feed(50, quiet + 7))
    assertEquals(emptyList<SoundGate.Event>(), gate.feed(SoundGate.END_FRAMES - 1, quiet))
    val event = gate.push(quiet)!!
    // The 50 band frames count as sound, so the end falls after them, and the event is returned
    // only on the END_FRAMES-th quiet push.
    assertEquals((event.startMs / 32 + SoundGate.START_FRAMES + 50) * 32, event.endMs)
  }

  @Test
  fun aSoundWithShortGapsIsCutAtTheTwoMinuteCap() {
    val gate = warmed()
    // Each period is 10 loud and 20 quiet frames, and a 20-frame gap is too short to close the
    // sound.
    val events = (1..200).flatMap { gate.feed(10, loud) + gate.feed(20, quiet) }
    // 125 periods of 30 frames later the cap lands on a loud frame, which still counts.
    val first = events.first()
    assertEquals((SoundGate.MAX_FRAMES + 1) * 32L, first.endMs - first.startMs)
  }
}
