/*
 * Bridges JavaScript to SleepSoundService: start and stop send it intents, status reads its shared
 * currentNight, and listNights and deleteNight work on the per-night JSON files in nightsDir. No
 * method rejects; a failure comes back as false, null or a skipped file.
 */
package app.brisavio.sleepsound

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import app.brisavio.specs.NativeSleepSoundSpec
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

class SleepSoundModule(private val reactContext: ReactApplicationContext) : NativeSleepSoundSpec(reactContext) {

    override fun start(promise: Promise) {
        if (ContextCompat.checkSelfPermission(reactContext, Manifest.permission.RECORD_AUDIO)
            != PackageManager.PERMISSION_GRANTED
        ) {
            // Without RECORD_AUDIO the service would stop itself at once, so no intent is sent.
            promise.resolve(false)
            return
        }
        try {
            ContextCompat.startForegroundService(
                reactContext, Intent(reactContext, SleepSoundService::class.java).setAction(SleepSoundService.ACTION_START),
            )
            // True means only that the start intent went out; recording begins later on the
            // service's worker thread.
            promise.resolve(true)
        } catch (e: Exception) {
            promise.resolve(false)
        }
    }

    override fun stop(promise: Promise) {
        if (SleepSoundService.currentNight != null) {
            // The promise resolves without waiting for the worker to write the night's final file.
            reactContext.startService(
                Intent(reactContext, SleepSoundService::class.java).setAction(SleepSoundService.ACTION_STOP),
            )
        }
        promise.resolve(null)
    }

    override fun status(promise: Promise) {
        val night = SleepSoundService.currentNight
        val map = Arguments.createMap()
        map.putBoolean("running", night != null)
        if (night != null) map.putString("nightId", night.id) else map.putNull("nightId")
        // With no night running, startedAt reads 0.
        map.putDouble("startedAt", (night?.startedAt ?: 0L).toDouble())
        promise.resolve(map)
    }

    override fun listNights(promise: Promise) {
        val dir = SleepSoundService.nightsDir(reactContext)
        // Names are millisecond start times, so the newest night comes first; with 35 files the 5
        // oldest are deleted, and a live night counts among the 30 kept.
        val files = dir.listFiles { f -> f.name.endsWith(".json") }?.sortedByDescending { it.name }.orEmpty()
        // Keep history bounded.
        files.drop(KEEP_NIGHTS).forEach { it.delete() }
        // Never ship the live night's partial file - it's rewritten every
        // 60 s and reports endedAt = null.
        val active = SleepSoundService.currentNight
        val arr = JSONArray()
        files.take(KEEP_NIGHTS).forEach { f ->
            if (active != null && f.name == "${active.id}.json") return@forEach
            // readNight returns null for an unreadable or malformed file, so that file is skipped
            // instead of failing the whole list.
            readNight(f)?.let { arr.put(it) }
        }
        promise.resolve(arr.toString())
    }

    override fun deleteNight(id: String, promise: Promise) {
        // Only ids made of digits, like the timestamp file names, build a path; any other id
        // resolves without deleting anything.
        if (id.all { c -> c.isDigit() }) File(SleepSoundService.nightsDir(reactContext), "$id.json").delete()
        promise.resolve(null)
    }

    private fun readNight(f: File): JSONObject? = try {
        JSONObject(f.readText())
    } catch (_: Exception) {
        null
    }

    companion object {
        private const val KEEP_NIGHTS = 30
    }
}
