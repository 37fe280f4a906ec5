package app.brisavio.sleepsound

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import app.brisavio.R
import java.io.File
import kotlin.math.max
import org.json.JSONArray
import org.json.JSONObject

/**
 * A foreground service that listens to the microphone while the user sleeps,
 * records sound events, and keeps the analysis OFF the JS runtime.
 *
 * Raw audio is never stored - each night's file keeps sound levels and
 * event times only. See SoundGate.
 */
class SleepSoundService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    /** START / STOP are one night each - STICKY must not resurrect them blind. */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            // Any other action, including a null intent after a restart, starts a night.
            ACTION_STOP -> finishNight()
            else -> startNight()
        }
        return START_NOT_STICKY
    }

    private fun startNight() {
        // A repeated START while running is ignored, so there is only ever one worker and one
        // file.
        if (running) return
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO)
            != android.content.pm.PackageManager.PERMISSION_GRANTED
        ) {
            // Permission must be granted from the foreground UI first.
            stopSelf()
            return
        }

        ensureChannel()
        // This must follow startForegroundService promptly. The microphone type is passed only on
        // API 30+; below that it is 0.
        ServiceCompat.startForeground(
            this, NOTIFICATION_ID, notification(),
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE else 0,
        )

        val startedAt = System.currentTimeMillis()
        // The id and file name are the start time in ms, which listNights sorts by and deleteNight
        // checks as digits.
        val night = Night(
            id = startedAt.toString(), startedAt = startedAt,
            file = File(nightsDir(this), "$startedAt.json"),
        )
        night.write(null) // crash safety: a night exists on disk from second one
        // Published before the worker starts, so status() sees the night as soon as START is
        // handled.
        currentNight = night
        running = true

        worker = Thread({ listen(night) }, "night-sounds").also { it.start() }
    }

    private fun listen(night: Night) {
        val gate = SoundGate()
        val minBufferSize = AudioRecord.getMinBufferSize(
            SoundGate.SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
        )
        // 2560 samples is 160 ms at 16 kHz, or five 512-sample (32 ms) windows.
        val buf = ShortArray(READ)
        var lastFlushMs = System.currentTimeMillis()
        var record: AudioRecord? = null
        var lostAtMs = 0L // when the microphone was lost; 0 while audio comes in

        try {
            // A night started while this one ends has its own worker, so this one stops.
            while (running && currentNight === night) {
                if (record == null) {
                    // Buffer of at least two reads of 16-bit samples.
                    record = open(max(minBufferSize, 10_240))
                    if (record == null) {
                        // Mic unavailable: mark a gap and retry.
                        // The night must survive short blackouts.
                        night.interruptions++
                        if (lostAtMs == 0L) lostAtMs = System.currentTimeMillis()
                        Thread.sleep(5_000)
                        continue
                    }
                }

                val read = record.read(buf, 0, READ)
                // This also catches negative error codes from read(). The recorder is reopened.
                if (read < SoundGate.FRAME) {
                    record.release()
                    record = null
                    night.interruptions++
                    if (lostAtMs == 0L) lostAtMs = System.currentTimeMillis()
                    continue
                }
                // The time without audio still passed, so later events keep the night's clock.
                if (lostAtMs != 0L) {
                    gate.skip(System.currentTimeMillis() - lostAtMs)
                    lostAtMs = 0L
                }

                // Feed the buffer in 512-sample windows
                var i = 0
                // Samples past the last full window are dropped; a full 2560-sample read leaves
                // none.
                while (i + SoundGate.FRAME <= read) {
                    gate.push(SoundGate.levelDb(buf, i))?.let { add(night, it) }
                    i += SoundGate.FRAME
                }

                // Periodic flush - a crash or kill loses at most a minute
                val now = System.currentTimeMillis()
                if (now - lastFlushMs > 60_000) {
                    night.write(null)
                    lastFlushMs = now
                }
                // Hard stop after 14 h so a forgotten phone cannot run forever.
                if (now - night.startedAt > MAX_NIGHT_MS) running = false
            }
        } catch (e: InterruptedException) {
            // finishNight() interrupts to wake us from reopen sleeps
        } catch (e: SecurityException) {
            // RECORD_AUDIO revoked mid-night: end the night with what was recorded.
        } finally {
            gate.finish()?.let { add(night, it) }
            try {
                // stop() may throw if recording never started. It is ignored so release and the
                // final write still run.
                record?.stop()
            } catch (_: IllegalStateException) {
            }
            record?.release()
            // A non-null endedAt is what marks the night complete.
            night.write(System.currentTimeMillis())
            // Identity check: a new night started while this worker was finishing must stay
            // current, with its notification and service.
            if (currentNight === night) {
                currentNight = null
                ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
                // This is also reached after the 14 h cap or a revoked permission, not only on STOP.
                stopSelf()
            }
        }
    }

    private fun add(night: Night, event: SoundGate.Event) {
        // Same lock as write(), which runs on this thread and iterates the list.
        synchronized(night.sounds) { night.sounds.add(event) }
    }

    private fun open(bufBytes: Int): AudioRecord? = try {
        AudioRecord(
            MediaRecorder.AudioSource.VOICE_RECOGNITION, SoundGate.SAMPLE_RATE,
            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufBytes,
        ).also { if (it.state != AudioRecord.STATE_INITIALIZED) it.release() }
            .takeIf { it.state == AudioRecord.STATE_INITIALIZED }?.also { it.startRecording() }
    } catch (_: SecurityException) {
        null
    } catch (_: IllegalArgumentException) {
        null
    }

    /** Morning came. Same teardown as a crash - the loop's finally handles it. */
    private fun finishNight() {
        // STOP with no night running only tears down the service.
        if (!running) {
            ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
            stopSelf()
            return
        }
        running = false
        // The interrupt wakes the 5 s retry sleep. A blocking read returns within one buffer, and
        // the loop then sees running is false.
        worker?.interrupt()
    }

    override fun onDestroy() {
        running = false
        worker?.interrupt()
        super.onDestroy()
    }

    private fun ensureChannel() {
        val mgr = getSystemService(NotificationManager::class.java)
        // Created only once, so settings the user changed on the channel are kept.
        if (mgr.getNotificationChannel(CHANNEL) != null) return
        mgr.createNotificationChannel(
            NotificationChannel(
                CHANNEL, getString(R.string.night_sounds_channel), NotificationManager.IMPORTANCE_LOW,
            ).apply { setShowBadge(false) },
        )
    }

    private fun notification(): Notification {
        val open = packageManager.getLaunchIntentForPackage(packageName)?.let {
            PendingIntent.getActivity(
                this, 0, it,
                PendingIntent.FLAG_IMMUTABLE,
            )
        }
        // Stop straight from the notification.
        val stop = PendingIntent.getService(
            this, 1, Intent(this, SleepSoundService::class.java).setAction(ACTION_STOP),
            PendingIntent.FLAG_IMMUTABLE,
        )
        return NotificationCompat.Builder(this, CHANNEL)
            .setSmallIcon(R.drawable.ic_stat_moon)
            .setContentTitle(getString(R.string.night_sounds_title))
            .setContentText(getString(R.string.night_sounds_text))
            .setOngoing(true).setSilent(true)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
            .setContentIntent(open)
            .addAction(0, getString(R.string.night_sounds_stop), stop)
            .build()
    }

    /** A night in progress. Gate loop and module read from different threads. */
    class Night(val id: String, val startedAt: Long, val file: File) {
        val sounds = mutableListOf<SoundGate.Event>()
        /**
         * Only the worker thread increments it; volatile lets other threads read the latest count.
         */
        @Volatile var interruptions = 0

        fun write(endedAt: Long?) {
            val obj = JSONObject()
            obj.put("id", id)
            obj.put("startedAt", startedAt)
            obj.put("endedAt", endedAt ?: JSONObject.NULL)
            obj.put("interruptions", interruptions)
            val arr = JSONArray()
            synchronized(sounds) {
                for (s in sounds) {
                    arr.put(
                        JSONObject().apply {
                            // Events hold offsets from the start; the file stores absolute epoch
                            // ms.
                            put("start", startedAt + s.startMs)
                            put("end", startedAt + s.endMs)
                            // One decimal place, e.g. -42.37 becomes -42.4.
                            put("peakDb", Math.round(s.peakDb * 10.0) / 10.0)
                            put("floorDb", Math.round(s.floorDb * 10.0) / 10.0)
                        },
                    )
                }
            }
            obj.put("sounds", arr)
            // Atomic replace - a kill mid-write must not leave a torn file.
            val tmp = File(file.parentFile, "${file.name}.tmp")
            tmp.writeText(obj.toString())
            // The rename replaces the previous file, so readers see either the old or the new
            // content.
            tmp.renameTo(file)
        }
    }

    companion object {
        const val ACTION_START = "app.brisavio.sleepsound.START"
        const val ACTION_STOP  = "app.brisavio.sleepsound.STOP"
        private const val CHANNEL = "night_sounds"
        private const val NOTIFICATION_ID = 4401
        /**
         * 50,400,000 ms.
         */
        private const val MAX_NIGHT_MS = 14L * 60 * 60 * 1_000 // 14 h
        private const val READ = 2560

        /**
         * Set only by the service; the module reads it from other threads.
         */
        @Volatile var currentNight: Night? = null
            private set

        /**
         * mkdirs on every call so the first write of a night never lacks its directory.
         */
        fun nightsDir(context: Context) = File(context.filesDir, "sleep_sounds").apply { mkdirs() }
    }

    @Volatile private var running = false
    private var worker: Thread? = null
}
