package app.brisavio.push

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Where pushes land. Title and body come from the notification block when
 * present, otherwise from the data payload; messages with neither are dropped.
 */
class JiroPushMessagingService : FirebaseMessagingService() {
  override fun onNewToken(token: String) {
    JiroPush.tokenChanged(token)
  }

  override fun onMessageReceived(message: RemoteMessage) {
    val text = message.notification
    // Title and body fall back separately, so one can come from the notification block and the
    // other from data.
    val title = text?.title ?: message.data["title"]
    val body = text?.body ?: message.data["body"]
    if (title.isNullOrBlank() && body.isNullOrBlank()) return
    JiroPushNotifications.show(
      this,
      title,
      body,
      link = message.data[JiroPush.EXTRA_LINK],
      key = message.messageId,
    )
  }
}
