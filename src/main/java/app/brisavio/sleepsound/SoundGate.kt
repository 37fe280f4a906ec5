package app.brisavio.sleepsound

import kotlin.math.log10
import kotlin.math.max
import kotlin.math.sqrt

/**
 * Frame-by-frame sound gate. Pure logic with no Android or audio dependencies.
 *
 *   • Each ~32 ms frame (512 samples @ 16 kHz) is converted to a level in dB FS.
 *   • The recent-quiet FLOOR is the 20th percentile of levels over the last ~60 s, tracked as a
 *     200-bin histogram so it costs O(1) per frame and all night. It self-calibrates to each
 *     room and moves down during genuinely quiet stretches on its own. For the first ~10 s
 *     the night is warmed up and nothing is reported.
 *   • A sound STARTS only when the level is ≥ 9 dB above the floor for ~160 ms straight.
 *   • It ENDS on ~1 s under a 5 dB hysteresis band — so a sustained rattle of short gaps doesn't
 *       chop a long cough into pieces — or when it hits the ~2 min safety cap.
 *
 * [push] never reacts to a single spiking frame.
 */
class SoundGate {

    /** A completed sound, timed from the start of the night. */
    data class Event(
        val startMs: Long,
        val endMs: Long,
        val peakDb: Double,
        /** The recent-quiet baseline when the sound began. */
        val floorDb: Double,
    )

    private val window = IntArray(WINDOW)   // last WINDOW levels, as bin indices
    private val histogram = IntArray(BINS)  // counts of each bin within the window
    private var filled = 0                  // levels in the window so far
    private var next = 0                    // ring-buffer slot to write next

    private var frameIndex = 0L  // = total frames seen, so audio heard in ms = 32 × frameIndex
    private var skippedMs = 0L   // time without audio, so event times stay on the night's clock
    private var loudRun = 0      // consecutive loud frames (toward a start)
    private var quietRun = 0     // consecutive below-floor frames (measuring a gap)
    private var inSound = false
    private var soundStart = 0L
    private var lastLoud = 0L
    private var peak = MIN_DB
    private var floorAtStart = MIN_DB

    /**
     * The recent QUIET level — the 20th percentile of levels over the last ~60 s — or null while
     * nothing has been heard yet (`filled == 0`).
     */
    fun floorDb(): Double? {
        if (filled == 0) return null
        val target = (filled * PERCENTILE).toInt()
        var cumulative = 0
        for (bin in 0 until BINS) {
            cumulative += histogram[bin]
            // The first bin whose running count passes filled × 0.2 holds the 20th-percentile
            // level. With 10 levels the target is 2, so the third-lowest level's bin is returned,
            // reported as that bin's lower edge.
            if (cumulative > target) return MIN_DB + bin * 0.5
        }
        return 0.0 // only if the top bin were never counted — can't really happen once filled > 0
    }

    /** Feed one pre-computed frame level (dB FS). Returns a completed [Event] when a sound ends. */
    fun push(levelDb: Double): Event? {
        // This is when the frame starts, taken before the increment, so the first frame is at 0
        // ms.
        val timeMs = (frameIndex * FRAME_MS).toLong() + skippedMs
        frameIndex++

        // Read the floor before adding this frame, so the frame is judged against the levels before it.
        val floor = floorDb()
        remember(levelDb)

        // Warm-up: until WARM_UP_FRAMES have been seen the floor isn't trustworthy — don't record.
        if (floor == null || frameIndex <= WARM_UP_FRAMES) return null

        if (!inSound) {
            if (levelDb >= floor + START_DB) {
                // The start is stamped on the first loud frame, not the fifth, so an event
                // includes its own 160 ms confirmation run.
                if (++loudRun == 1) { soundStart = timeMs; peak = levelDb } else peak = max(peak, levelDb)
                if (loudRun >= START_FRAMES) {
                    inSound = true; floorAtStart = floor; lastLoud = timeMs
                    quietRun = 0
                }
            } else {
                loudRun = 0
            }
        } else {
            // Ending uses a threshold 4 dB below the start threshold, so a level between floor+5
            // and floor+9 keeps an open sound going.
            if (levelDb >= floor + END_DB) {
                lastLoud = timeMs; quietRun = 0; peak = max(peak, levelDb)
            } else {
                quietRun++
            }
            // This counts from the first loud frame. 3750 frames × 32 ms = 120 s.
            val durationFrames = (timeMs - soundStart) / FRAME_MS
            if (quietRun >= END_FRAMES || durationFrames >= MAX_FRAMES) {
                // The end is the close of the last loud frame, so the trailing quiet frames that
                // confirmed the end are not counted.
                val ev = Event(soundStart, (lastLoud + FRAME_MS).toLong(), peak, floorAtStart)
                inSound = false; loudRun = 0; quietRun = 0
                return ev
            }
        }
        return null
    }

    /** Counts [ms] without audio, e.g. while the microphone was unavailable, toward event times. */
    fun skip(ms: Long) { skippedMs += ms }

    /** Close an open sound at end of audio. */
    fun finish(): Event? {
        if (!inSound) return null
        inSound = false
        return Event(soundStart, (lastLoud + FRAME_MS).toLong(), peak, floorAtStart)
    }

    /** Add a level to the rolling histogram, evicting the oldest once the window is full. */
    private fun remember(levelDb: Double) {
        // Each 0.5 dB step is one bin. -40 dB gives (60 / 0.5) = bin 120, and levels at or above 0
        // dB clamp to bin 199.
        val b = ((levelDb - MIN_DB) / 0.5).toInt().coerceIn(0, BINS - 1)
        // The slot at next holds the oldest level once the ring is full, so its count must leave
        // the histogram before the slot is overwritten.
        if (filled == window.size) histogram[window[next]]-- // evict the oldest before overwriting its slot
        else filled++
        window[next] = b
        histogram[b]++
        next = (next + 1) % window.size
    }

    companion object {
        private const val BINS = 200 // 0.5 dB bins spanning -100 … 0 dB FS
        const val END_DB = 5.0
        const val END_FRAMES = 31
        const val FRAME = 512
        const val FRAME_MS = 32.0
        const val MAX_FRAMES = 3750
        private const val MIN_DB = -100.0
        const val PERCENTILE = 0.2
        const val SAMPLE_RATE = 16000
        const val START_DB = 9.0
        const val START_FRAMES = 5
        const val WARM_UP_FRAMES = 312
        /** Rolling window = 60 s of 32 ms frames. */
        const val WINDOW = 1875

        /** Loudness of one frame, in dB FS. 16-bit PCM → ±1.0; digital silence floors at -100 dB. */
        fun levelDb(samples: ShortArray, offset: Int = 0, count: Int = FRAME): Double {
            var sum = 0.0
            for (i in offset until offset + count) {
                val s = samples[i] / 32768.0
                sum += s * s
            }
            val rms = sqrt(sum / count)
            // 1e-5 RMS is exactly -100 dB, so the cutoff matches MIN_DB.
            return if (rms <= 1e-5) MIN_DB else max(MIN_DB, 20.0 * log10(rms))
        }
    }
}
