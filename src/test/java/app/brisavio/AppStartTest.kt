/*
 * Launches MainActivity on Robolectric through TestApp and checks that the started React host has
 * the expected main component, package count, fragment factory and Health Connect delegate, then
 * that each of five module names resolves to the expected class and reports the same name it was
 * looked up by.
 */
package app.brisavio

import app.brisavio.bodyscan.BodyScanModule
import app.brisavio.core.Glp1CoreRnModule
import app.brisavio.nextdose.NextDoseSurfaceModule
import app.brisavio.push.JiroPushModule
import app.brisavio.sleepsound.SleepSoundModule
import com.facebook.react.bridge.NativeModule
import com.jalderix.nitro.nitrospeech.NitroSpeechPackage
import com.swmansion.rnscreens.fragment.restoration.RNScreensFragmentFactory
import dev.matinzd.healthconnect.permissions.HealthConnectPermissionDelegate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
  @Test
  fun launcherStartsTheHostWithEveryPackageAndModule() {
    val activity = TestApp.launch().get()
    val host = TestApp.app.reactHost
    println("started: ${TestApp.app.javaClass.simpleName}, ${activity.javaClass.simpleName} (${activity.reactActivityDelegate.mainComponentName})")
    assertTrue(host.isRunning)
    assertEquals("Glp1Companion", activity.reactActivityDelegate.mainComponentName)
    // Counts every package the host registered, so adding or removing a package changes this
    // number.
    assertEquals(6, host.packages.size)
    assertTrue(host.packages.any { it is NitroSpeechPackage })
    assertTrue(activity.supportFragmentManager.fragmentFactory is RNScreensFragmentFactory)
    assertSame(activity, HealthConnectPermissionDelegate.delegateActivity)

    val modules = mapOf(
      "NextDoseSurface" to NextDoseSurfaceModule::class.java,
      "BodyScan" to BodyScanModule::class.java,
      "JiroPush" to JiroPushModule::class.java,
      "SleepSound" to SleepSoundModule::class.java,
      "Glp1CoreRn" to Glp1CoreRnModule::class.java,
    )
    modules.forEach { (name, type) ->
      val module = TestApp.module<NativeModule>(name)
      println("module $name -> ${module.javaClass.simpleName}")
      assertTrue(type.isInstance(module))
      // The module must report the very name it was looked up by.
      assertEquals(name, module.name)
    }
    // An unknown name yields null rather than an exception.
    assertNull(host.getNativeModule("NoSuchModule"))
  }
}
