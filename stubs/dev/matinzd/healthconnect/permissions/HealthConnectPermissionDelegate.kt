// Stand-in for react-native-health-connect's permission delegate: it keeps the activity through
// which Health Connect permission requests would be launched.
package dev.matinzd.healthconnect.permissions

import androidx.activity.ComponentActivity
import java.lang.ref.WeakReference

object HealthConnectPermissionDelegate {
  private var activity: WeakReference<ComponentActivity>? = null

  val delegateActivity: ComponentActivity?
    get() = activity?.get()

  fun setPermissionDelegate(activity: ComponentActivity) {
    this.activity = WeakReference(activity)
  }
}
