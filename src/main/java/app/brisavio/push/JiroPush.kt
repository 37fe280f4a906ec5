package app.brisavio.push

import android.content.Intent

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap

import java.lang.ref.WeakReference

/**
 * Process-wide seam between the reflectively-instantiated [JiroPushModule] and
 * the components Android creates on its own: push arrives in
 * [JiroPushMessagingService], and a notification tap reaches MainActivity,
 * both of which can run with no JS runtime alive. A cold launch therefore has
 * to hold the opened link until JS asks for it through `getInitialLink`, while
 * a live runtime hears `JiroPushOpened` immediately.
 */
object JiroPush {
  private val lock = Any()
  /**
   * Held weakly so this process-wide object never keeps a torn-down module alive.
   */
  private var module: WeakReference<JiroPushModule>? = null
  private var initialLink: String? = null

  const val EVENT_TOKEN = "JiroPushToken"
  const val EVENT_OPENED = "JiroPushOpened"

  /** The notification payload field carrying the link to open. */
  const val EXTRA_LINK = "link"

  private const val NOTIFEE_EVENT_EXTRA = "notifee_event_type"

  /** Every href push notifications are allowed to open. */
  private val LINK_PREFIXES =
    listOf(
      "https://app-one.example/",
      "https://app-two.example/",
      "glp1://",
    )

  internal fun attach(instance: JiroPushModule) =
    synchronized(lock) {
      module = WeakReference(instance)
    }

  internal fun detach(instance: JiroPushModule) =
    synchronized(lock) {
      // The identity check stops a late detach from an old instance clearing a newer attached one.
      if (module?.get() === instance) module = null
    }

  /** A launch link is consumed by the JS runtime that claims it, not by
   *  whichever one happens to be subscribed at the moment. */
  internal fun takeInitialLink(): String? =
    synchronized(lock) {
      val link = initialLink
      initialLink = null
      link
    }

  /**
   * Plain prefix match against the allowlist. Null never matches.
   */
  fun isAppLink(link: String?): Boolean = link != null && LINK_PREFIXES.any(link::startsWith)

  /** Pull a pushed link off a launch intent.
   *
   *  FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY skips relaunches from the recents
   *  stack, which would otherwise reopen the same link. */
  fun handleIntent(intent: Intent?) {
    if (intent == null) return
    if ((intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) return
    // Taps on Notifee's notifications are left to Notifee.
    var link: String? = null
    try {
      // The extras check sits inside the try because reading any extra unparcels the whole Bundle.
      if (intent.hasExtra(NOTIFEE_EVENT_EXTRA)) return
      link = intent.getStringExtra(EXTRA_LINK)
    } catch (_: RuntimeException) {
      return // a crafted notification Bundle can fail to unparse
    }
    if (link == null) return
    intent.removeExtra(EXTRA_LINK)
    // Strip it unconditionally so a re-delivered intent cannot reopen it.
    if (isAppLink(link)) linkOpened(link)
  }

  private fun linkOpened(link: String) {
    val target =
      synchronized(lock) {
        // With no listening runtime, the link is stashed for getInitialLink. A later stash
        // overwrites an unclaimed earlier one.
        module?.get()?.takeIf { it.isListening } ?: run { initialLink = link; null }
      }
    // The event is emitted outside the lock, so the JS bridge call never runs while the lock is
    // held.
    target?.emit(EVENT_OPENED, Arguments.createMap().apply { putString(EXTRA_LINK, link) })
  }

  internal fun tokenChanged(token: String) {
    val target = synchronized(lock) { module?.get() }
    // The token is not stored. If no runtime is alive it is dropped, and JS has to ask through
    // getToken.
    if (target == null || !target.isAlive) return
    target.emit(EVENT_TOKEN, Arguments.createMap().apply { putString("token", token) })
  }
}
