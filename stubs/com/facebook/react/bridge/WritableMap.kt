// Stand-in for React Native's host (com.facebook.react.bridge): JS objects and arrays, backed by
// plain collections.
package com.facebook.react.bridge

/**
 * A plain class over a LinkedHashMap, unlike React Native's WritableMap, which is an interface
 * that also reads values back.
 */
class WritableMap {
  private val values = LinkedHashMap<String, Any?>()

  fun putString(key: String, value: String?) { values[key] = value }
  fun putBoolean(key: String, value: Boolean) { values[key] = value }
  fun putDouble(key: String, value: Double) { values[key] = value }
  fun putInt(key: String, value: Int) { values[key] = value }
  fun putNull(key: String) { values[key] = null }
  fun putArray(key: String, value: WritableArray?) { values[key] = value }

  fun toHashMap(): HashMap<String, Any?> = HashMap(values)
}

class WritableArray {
  private val values = ArrayList<Any?>()

  fun pushMap(value: WritableMap?) { values.add(value) }

  fun toArrayList(): ArrayList<Any?> = ArrayList(values)
}

object Arguments {
  @JvmStatic
  fun createMap() = WritableMap()

  @JvmStatic
  fun createArray() = WritableArray()
}
