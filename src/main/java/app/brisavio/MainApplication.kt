/*
 * Supplies the app's single React Native host. It combines the autolinked packages with four
 * app-local ones and loads React Native when the Application is created.
 */
package app.brisavio

import android.app.Application
import app.brisavio.bodyscan.BodyScanPackage
import app.brisavio.nextdose.NextDoseSurfacePackage
import app.brisavio.push.JiroPushPackage
import app.brisavio.sleepsound.SleepSoundPackage
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeApplicationEntryPoint.loadReactNative
import com.facebook.react.defaults.DefaultReactHost.getDefaultReactHost

class MainApplication : Application(), ReactApplication {

  /**
   * The host is built once, on first read, so the package list is assembled only when React first
   * asks for it.
   */
  override val reactHost: ReactHost by lazy {
    getDefaultReactHost(
        context = applicationContext,
        packageList =
            PackageList(this).packages.apply {
              // App-local native modules, registered explicitly in addition to the autolinked ones.
              add(NextDoseSurfacePackage())
              add(BodyScanPackage())
              add(JiroPushPackage())
              add(SleepSoundPackage())
            },
    )
  }

  override fun onCreate() {
    super.onCreate()
    // This runs after super.onCreate, so the Application is initialised before React Native loads.
    loadReactNative(this)
  }
}
