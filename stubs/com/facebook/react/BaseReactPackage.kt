// Stand-in for React Native's host (com.facebook.react): the base of lazily created module packages.
package com.facebook.react

import com.facebook.react.module.model.ReactModuleInfoProvider

abstract class BaseReactPackage : ReactPackage {
  abstract fun getReactModuleInfoProvider(): ReactModuleInfoProvider
}
