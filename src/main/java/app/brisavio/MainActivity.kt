package app.brisavio

import android.content.Intent
import android.os.Bundle
import app.brisavio.push.JiroPush
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import com.swmansion.rnscreens.fragment.restoration.RNScreensFragmentFactory
import dev.matinzd.healthconnect.permissions.HealthConnectPermissionDelegate

/**
 * Only the fragment factory, the Health Connect delegate and the push intent handling differ from
 * the stock React Native activity.
 */
class MainActivity : ReactActivity() {

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  override fun getMainComponentName(): String = "Glp1Companion"

  /**
   * Returns the instance of the [ReactActivityDelegate]. We use [DefaultReactActivityDelegate]
   * which allows you to enable New Architecture with a single boolean flag (fabricEnabled).
   */
  override fun createReactActivityDelegate(): ReactActivityDelegate =
      DefaultReactActivityDelegate(this, mainComponentName, DefaultNewArchitectureEntryPoint.fabricEnabled)

  override fun onCreate(savedInstanceState: Bundle?) {
    // Register react-native-screens' fragment factory before the activity restores its fragments.
    supportFragmentManager.fragmentFactory = RNScreensFragmentFactory()
    super.onCreate(savedInstanceState)
    // Register this activity as the Health Connect permission delegate.
    HealthConnectPermissionDelegate.setPermissionDelegate(this)
    // Handle the launch intent only on a fresh start, not when the activity is recreated.
    if (savedInstanceState == null) {
      // A recreated activity keeps its original launch intent, so handling it here again would
      // repeat the same push action.
      JiroPush.handleIntent(intent)
    }
  }

  override fun onNewIntent(intent: Intent) {
    // Calling super first still passes the intent on to React Native's own listeners before the
    // push handler sees it.
    super.onNewIntent(intent)
    // Handle intents delivered while the activity is already running.
    JiroPush.handleIntent(intent)
  }
}
