// Stand-in for Firebase (com.google.firebase): the default app, initialized as Firebase's start-up
// does when the app's resources carry google_app_id.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(val applicationContext: Context) {
  companion object {
    @Volatile
    private var default: FirebaseApp? = null

    /**
     * Unlike Firebase, which lists only apps that are already initialized, getApps here
     * initializes the default app first.
     */
    @JvmStatic
    fun getApps(context: Context): List<FirebaseApp> = listOfNotNull(initializeApp(context))

    @JvmStatic
    fun getInstance(): FirebaseApp =
      default ?: throw IllegalStateException("Default FirebaseApp is not initialized in this process.")

    @JvmStatic
    @Synchronized
    fun initializeApp(context: Context): FirebaseApp? {
      default?.let { return it }
      val res = context.resources
      val id = res.getIdentifier("google_app_id", "string", context.packageName)
      val appId = if (id == 0) "" else res.getString(id)
      if (appId.isEmpty()) return null
      return FirebaseApp(context.applicationContext).also { default = it }
    }
  }
}
