// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging): the service the push
// service starts. A MESSAGING_EVENT intent carries a push in its extras; NEW_TOKEN carries a token.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {
  open fun onNewToken(token: String) {}

  open fun onMessageReceived(message: RemoteMessage) {}

  override fun onBind(intent: Intent?): IBinder? = null

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    when (intent?.action) {
      ACTION_NEW_TOKEN -> intent.getStringExtra(EXTRA_TOKEN)?.let { onNewToken(it) }
      ACTION_MESSAGING_EVENT -> onMessageReceived(RemoteMessage(intent.extras ?: android.os.Bundle()))
    }
    stopSelf(startId)
    return START_NOT_STICKY
  }

  companion object {
    const val ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT"
    const val ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN"
    const val EXTRA_TOKEN = "token"
  }
}
