/*
 * Tests push handling from message to JS. JiroPushMessagingService turns incoming Firebase
 * messaging intents into notifications whose tap intent opens MainActivity with a link extra.
 * MainActivity passes that link to JiroPushModule, which holds it for a single getInitialLink call
 * while no JS listener is registered, or emits EVENT_OPENED once a listener is added. The tests
 * also cover token issue, withholding the token while notifications are off, and refreshed tokens.
 * TestApp.events records emitted events as name and payload pairs.
 */
package app.brisavio.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import app.brisavio.MainActivity
import app.brisavio.TestApp
import com.facebook.react.bridge.WritableMap
import com.google.firebase.messaging.FirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {
  private fun linkIntent(link: String) =
    Intent(TestApp.app, MainActivity::class.java).putExtra(JiroPush.EXTRA_LINK, link)

  /**
   * Resolves the promise and returns its value, which is null once no link is waiting.
   */
  private fun initialLink(module: JiroPushModule) = TestApp.call { module.getInitialLink(it) }.value

  /**
   * Keeps only opened events, in emission order, and reads the link field from each payload map.
   */
  private fun opened(events: List<Pair<String, Any?>>) =
    events.filter { it.first == JiroPush.EVENT_OPENED }.map { (it.second as WritableMap).toHashMap()[JiroPush.EXTRA_LINK] }

  @Test
  fun pushLinkWaitsForGetInitialLinkOnceThenReachesAListeningJs() {
    val controller = TestApp.launch(linkIntent("glp1://dose/1"))
    val module = TestApp.module<JiroPushModule>("JiroPush")
    assertEquals("glp1://dose/1", initialLink(module))
    // The link is handed out only once, so a second call finds nothing.
    assertNull(initialLink(module))

    val events = TestApp.events()
    // Once a listener exists, new links are emitted as events rather than held, so nothing is left
    // for getInitialLink afterwards.
    module.addListener(JiroPush.EVENT_OPENED)
    controller.newIntent(linkIntent("https://app-one.example/plan"))
    assertEquals(listOf("https://app-one.example/plan"), opened(events))
    assertNull(initialLink(module))
  }

  @Test
  fun foreignLinksNotifeeTapsAndHistoryRelaunchesAreDropped() {
    val controller = TestApp.launch()
    val module = TestApp.module<JiroPushModule>("JiroPush")
    val events = TestApp.events()
    module.addListener(JiroPush.EVENT_OPENED)
    // A non-glp1 link is dropped even though its path contains the glp1 scheme text.
    controller.newIntent(linkIntent("https://evil.example/glp1://"))
    // Intents that carry a notifee_event_type extra are ignored.
    controller.newIntent(linkIntent("glp1://a").putExtra("notifee_event_type", 1))
    // A launch from recents carries the original intent's extras again, and such launches are
    // dropped.
    controller.newIntent(linkIntent("glp1://b").addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY))
    assertTrue(opened(events).isEmpty())

    // With every listener removed, a link waits for getInitialLink again.
    module.removeListeners(1.0)
    controller.newIntent(linkIntent("glp1://c"))
    assertTrue(opened(events).isEmpty())
    assertEquals("glp1://c", initialLink(module))
  }

  @Test
  fun tokenIsIssuedOnceWithheldWhileNotificationsAreOffAndNewTokensReachJs() {
    val module = TestApp.module<JiroPushModule>("JiroPush")
    // The first call reports that messaging is available and yields a non-empty token, and a
    // second call returns the same one.
    val first = TestApp.call { module.getToken(it) }.map()
    assertEquals(true, first["available"])
    val token = first["token"] as String
    assertTrue(token.isNotEmpty())
    assertEquals(token, TestApp.call { module.getToken(it) }.map()["token"])

    notificationManager().setNotificationsEnabled(false)
    val off = TestApp.call { module.getToken(it) }.map()
    assertEquals(true, off["available"])
    // While notifications are disabled the token key is present but null, so JS can tell a
    // withheld token from a missing one.
    assertTrue(off.containsKey("token") && off["token"] == null)

    val events = TestApp.events()
    // A new-token intent sent to the service must produce exactly one EVENT_TOKEN carrying the new
    // token.
    deliver(Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra(FirebaseMessagingService.EXTRA_TOKEN, "t-2"))
    assertEquals(listOf(JiroPush.EVENT_TOKEN to "t-2"), events.map { it.first to (it.second as WritableMap).toHashMap()["token"] })
  }

  @Test
  fun pushShowsANotificationThatOpensTheAppWithItsLink() {
    TestApp.launch()
    // The notification title and body come from the notification keys of the message, and the link
    // travels into the tap intent.
    deliver(push("google.message_id" to "m1", "gcm.notification.title" to "Dose day", "gcm.notification.body" to "Time for your dose", "link" to "glp1://dose/7"))
    val n = notificationManager().allNotifications.single()
    assertEquals(JiroPushNotifications.CHANNEL_ID, n.channelId)
    assertEquals("Dose day", n.extras.getString(Notification.EXTRA_TITLE))
    assertEquals("Time for your dose", n.extras.getString(Notification.EXTRA_TEXT))
    // The shadow exposes the intent that is stored inside the PendingIntent, which is what a tap
    // would launch.
    val open = shadowOf(n.contentIntent).savedIntent
    assertEquals(MainActivity::class.java.name, open.component!!.className)
    assertEquals("glp1://dose/7", open.getStringExtra(JiroPush.EXTRA_LINK))

    // Tapping re-delivers to the running activity, and the link waits for JS.
    val module = TestApp.module<JiroPushModule>("JiroPush")
    Robolectric.buildActivity(MainActivity::class.java).setup().newIntent(open)
    assertEquals("glp1://dose/7", initialLink(module))
  }

  @Test
  fun dataOnlyPushTakesItsTextsFromDataForeignLinksAreLeftOffAndEmptyPushesDropped() {
    // Without notification keys, the texts come from the data keys title and body, and a non-glp1
    // link is not put on the tap intent.
    deliver(push("title" to "From data", "body" to "Data body", "link" to "https://evil.example/"))
    // A push with a link but no texts produces no notification, as the following single()
    // confirms.
    deliver(push("link" to "glp1://x"))
    val n = notificationManager().allNotifications.single()
    assertEquals("From data", n.extras.getString(Notification.EXTRA_TITLE))
    assertEquals("Data body", n.extras.getString(Notification.EXTRA_TEXT))
    assertNull(shadowOf(n.contentIntent).savedIntent.getStringExtra(JiroPush.EXTRA_LINK))
  }

  private fun push(vararg extras: Pair<String, String>) =
    Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).apply { extras.forEach { putExtra(it.first, it.second) } }

  private fun deliver(intent: Intent) {
    // startCommand hands the intent to the service as the system would, and idle runs any work the
    // service posted.
    Robolectric.buildService(JiroPushMessagingService::class.java, intent).create().startCommand(0, 1)
    TestApp.idle()
  }

  private fun notificationManager() = shadowOf(TestApp.app.getSystemService(NotificationManager::class.java))
}
