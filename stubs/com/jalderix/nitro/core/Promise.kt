// Stand-in for the Nitro runtime (com.jalderix.nitro.core): a promise that JS awaits. It settles
// once; a listener added later is called at once with the value.
package com.jalderix.nitro.core

class Promise<T> {
  private var resolved = false
  private var result: T? = null
  private val listeners = mutableListOf<(T) -> Unit>()

  fun resolve(value: T) {
    val waiting = synchronized(this) {
      if (resolved) return
      resolved = true
      result = value
      listeners.toList()
    }
    waiting.forEach { it(value) }
  }

  @Suppress("UNCHECKED_CAST")
  fun then(listener: (T) -> Unit): Promise<T> {
    val done = synchronized(this) {
      if (!resolved) listeners.add(listener)
      resolved
    }
    if (done) listener(result as T)
    return this
  }
}
