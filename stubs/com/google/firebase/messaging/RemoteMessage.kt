// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging): one push, read from the
// extras it was delivered in. "gcm.notification.*" keys form the notification block,
// "google.message_id" is the id, and the other keys are the data payload.
package com.google.firebase.messaging

import android.os.Bundle

class RemoteMessage(private val bundle: Bundle) {
  val messageId: String?
    get() = bundle.getString(KEY_MESSAGE_ID)

  val data: Map<String, String>
    get() = bundle.keySet()
      .filterNot { it.startsWith("google.") || it.startsWith(NOTIFICATION_PREFIX) }
      .mapNotNull { key -> bundle.getString(key)?.let { key to it } }
      .toMap()

  val notification: Notification?
    get() {
      val title = bundle.getString(NOTIFICATION_PREFIX + "title")
      val body = bundle.getString(NOTIFICATION_PREFIX + "body")
      return if (title == null && body == null) null else Notification(title, body)
    }

  class Notification(val title: String?, val body: String?)

  companion object {
    const val KEY_MESSAGE_ID = "google.message_id"
    const val NOTIFICATION_PREFIX = "gcm.notification."
  }
}
