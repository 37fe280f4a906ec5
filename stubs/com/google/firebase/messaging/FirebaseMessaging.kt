// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging): issues this install's
// registration token once and keeps it.
package com.google.firebase.messaging

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import java.security.SecureRandom

class FirebaseMessaging private constructor(private val context: Context) {
  val token: Task<String>
    get() = Tasks.forResult(issuedToken())

  /**
   * The token is 32 random bytes, or 64 hex digits, made locally and kept in preferences rather
   * than issued by FCM's servers.
   */
  @Synchronized
  private fun issuedToken(): String {
    val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    prefs.getString(KEY_TOKEN, null)?.let { return it }
    val bytes = ByteArray(32).also { SecureRandom().nextBytes(it) }
    val token = bytes.joinToString("") { "%02x".format(it) }
    prefs.edit().putString(KEY_TOKEN, token).apply()
    return token
  }

  companion object {
    private const val PREFS = "com.google.firebase.messaging"
    private const val KEY_TOKEN = "token"

    @JvmStatic
    fun getInstance() = FirebaseMessaging(FirebaseApp.getInstance().applicationContext)
  }
}
