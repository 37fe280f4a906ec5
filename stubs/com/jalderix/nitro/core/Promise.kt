// Stand-in for the Nitro runtime (com.jalderix.nitro.core): a promise that JS awaits. It settles
// once; listeners added later are called at once with the outcome.
package com.jalderix.nitro.core

class Promise<T> {
  private var settled = false
  private var result: T? = null
  private var error: Throwable? = null
  private val onResolved = mutableListOf<(T) -> Unit>()
  private val onRejected = mutableListOf<(Throwable) -> Unit>()

  fun resolve(value: T) {
    val listeners = synchronized(this) {
      if (settled) return
      settled = true
      result = value
      onResolved.toList()
    }
    listeners.forEach { it(value) }
  }

  fun reject(throwable: Throwable) {
    val listeners = synchronized(this) {
      if (settled) return
      settled = true
      error = throwable
      onRejected.toList()
    }
    listeners.forEach { it(throwable) }
  }

  @Suppress("UNCHECKED_CAST")
  fun then(listener: (T) -> Unit): Promise<T> {
    val done = synchronized(this) {
      if (!settled) onResolved.add(listener)
      settled && error == null
    }
    if (done) listener(result as T)
    return this
  }

  fun catch(listener: (Throwable) -> Unit): Promise<T> {
    val failed = synchronized(this) {
      if (!settled) onRejected.add(listener)
      error
    }
    failed?.let(listener)
    return this
  }

  companion object {
    fun <T> resolved(value: T) = Promise<T>().apply { resolve(value) }
  }
}
