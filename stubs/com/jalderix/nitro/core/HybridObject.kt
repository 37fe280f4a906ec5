// Stand-in for the Nitro runtime (com.jalderix.nitro.core): the base of hybrid objects. The native
// half (CxxPart) is only declared; nothing on the JVM creates it.
package com.jalderix.nitro.core

import com.facebook.jni.HybridData

abstract class HybridObject {
  protected abstract fun createCxxPart(): CxxPart

  abstract class CxxPart(val javaPart: HybridObject) {
    protected abstract fun initHybrid(): HybridData
  }
}
