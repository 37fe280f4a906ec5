// Stand-in for React Native's host (com.facebook.react): the application side of it.
package com.facebook.react

interface ReactApplication {
  val reactHost: ReactHost
}
