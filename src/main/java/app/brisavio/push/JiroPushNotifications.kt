package app.brisavio.push

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import app.brisavio.MainActivity
import app.brisavio.R

import java.util.UUID

/**
 * Owns the push notification channel and the display of server pushes.
 */
object JiroPushNotifications {
  const val CHANNEL_ID = "messages"
  private const val TAG = "jiro_push"

  fun ensureChannel(context: Context) {
    val channel =
      NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_DEFAULT)
        .setName(context.getString(R.string.push_channel_messages_name))
        .setDescription(context.getString(R.string.push_channel_messages_description))
        .build()
    // Idempotent: creating an existing channel only refreshes its texts.
    NotificationManagerCompat.from(context).createNotificationChannel(channel)
  }

  /** Shows one server push. Silent while notifications are disabled. */
  fun show(context: Context, title: String?, body: String?, link: String?, key: String?) {
    val manager = NotificationManagerCompat.from(context)
    if (!manager.areNotificationsEnabled()) return
    ensureChannel(context)
    // Equal keys give the same notification id and PendingIntent, so they replace each other. A
    // null key gets a random one, so each push stands alone.
    val requestCode = (key ?: UUID.randomUUID().toString()).hashCode()
    val launch =
      Intent(context, MainActivity::class.java).apply {
        // Tapping a push must not stack a second copy of an activity that is
        // already on top.
        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
        // Links outside the allowlist are left off, and tapping then only opens the app.
        if (JiroPush.isAppLink(link)) putExtra(JiroPush.EXTRA_LINK, link)
      }
    // PendingIntent matching ignores extras. Distinct request codes keep each notification's link
    // from overwriting another's.
    val contentIntent =
      PendingIntent.getActivity(
        context,
        requestCode,
        launch,
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
      )
    val builder =
      NotificationCompat.Builder(context, CHANNEL_ID)
        .setSmallIcon(R.drawable.ic_stat_dose)
        .setContentIntent(contentIntent)
        .setAutoCancel(true)
        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
        .setCategory(Notification.CATEGORY_MESSAGE)
    // Blank fields are left unset rather than showing an empty line.
    if (!title.isNullOrBlank()) builder.setContentTitle(title)
    if (!body.isNullOrBlank()) builder.setContentText(body).setStyle(NotificationCompat.BigTextStyle().bigText(body))
    try {
      // The tag and id together identify the notification, so pushes never collide with untagged
      // notifications that share the id.
      manager.notify(TAG, requestCode, builder.build())
    } catch (_: SecurityException) {
      // The grant was revoked between the check above and this call. Dropping
      // one notification is correct; crashing the FCM callback is not.
    }
  }
}
