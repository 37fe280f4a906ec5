/*
 * Checks that the app's manifest sends both Health Connect intents to
 * HealthPermissionsRationaleActivity, and that the activity shows its title, body and stop texts
 * in order. The permission-usage intent with the health category resolves to an alias whose
 * targetActivity is the rationale class, while the rationale action resolves to the class itself.
 * The activity is then launched with the rationale intent under Robolectric, and its view tree is
 * read directly.
 */
package app.brisavio.health

import android.content.Intent
import android.view.ViewGroup
import android.widget.TextView
import app.brisavio.R
import app.brisavio.TestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HealthPermissionsRationaleTest {
  @Test
  fun healthConnectsIntentsOpenTheRationaleWithItsTexts() {
    val app = TestApp.app
    val rationale = Intent("androidx.health.ACTION_SHOW_PERMISSIONS_RATIONALE").setPackage(app.packageName)
    val usage = Intent("android.intent.action.VIEW_PERMISSION_USAGE")
      .addCategory("android.intent.category.HEALTH_PERMISSIONS").setPackage(app.packageName)
    // The resolved entry is the alias, so its own name ends in ViewPermissionUsageActivity and its
    // targetActivity names the real screen; both routes open the same activity.
    val target = app.packageManager.resolveActivity(usage, 0)!!.activityInfo
    assertTrue(target.name.endsWith("ViewPermissionUsageActivity"))
    assertEquals(HealthPermissionsRationaleActivity::class.java.name, target.targetActivity)

    val info = app.packageManager.resolveActivity(rationale, 0)!!.activityInfo
    assertEquals(HealthPermissionsRationaleActivity::class.java.name, info.name)
    val activity = Robolectric.buildActivity(HealthPermissionsRationaleActivity::class.java, rationale).setup().get()

    // The content frame's first child wraps a container whose direct children must all be
    // TextViews, since the cast on the next line throws on any other view.
    val content = (activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup
    val texts = (0 until content.childCount).map { (content.getChildAt(it) as TextView).text.toString() }
    assertEquals(
      listOf("Why we use Health Connect", app.getString(R.string.health_rationale_body), app.getString(R.string.health_rationale_stop)),
      texts,
    )
    assertTrue(texts[2].startsWith("To stop"))
    // The same heading string also serves as the window title.
    assertEquals("Why we use Health Connect", activity.title)
  }
}
