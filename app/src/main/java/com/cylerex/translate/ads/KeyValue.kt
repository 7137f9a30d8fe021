/*
 * Typed access to one private SharedPreferences file through a companion object, which needs init
 * before put or get touch storage. Both methods dispatch on the reified type to the matching
 * String, Int, Float, Boolean or Long preference call, and both skip storage while a monkey test
 * runs.
 */
package com.cylerex.translate.ads

import android.app.ActivityManager
import android.content.Context
import android.content.SharedPreferences

class KeyValue(name: String) {

  companion object {

    private var application : Context? =null

    fun init(context :Context) {
      application = context
    }

    inline fun <reified T : Any> put(key : String, value: T) {
      if (ActivityManager.isUserAMonkey()) return
      val prefer = defaultSharedPrefer()?.edit()
      // Any other type is ignored, and before init the editor is null, so nothing is written.
      when (T::class) {
        String::class -> prefer?.putString(key, value as String)?.apply()
        Int::class -> prefer?.putInt(key, value as Int)?.apply()
        Float::class -> prefer?.putFloat(key, value as Float)?.apply()
        Boolean::class -> prefer?.putBoolean(key, value as Boolean)?.apply()
        Long::class -> prefer?.putLong(key, value as Long)?.apply()
      }
    }

    inline fun <reified T : Any> get(key : String, default : T? = null) : T? {
      if (ActivityManager.isUserAMonkey()) return default
      val prefer = defaultSharedPrefer()
      return when (T::class) {
        String::class -> prefer?.getString(key, default as? String) as? T
        // For the number and Boolean types a null default becomes 0, 0.0f or false, so a missing
        // key returns that value; for example, get<Long>("x") gives 0L, not null.
        Int::class -> prefer?.getInt(key, default as? Int ?: 0) as? T
        Float::class -> prefer?.getFloat(key, default as? Float ?: 0.0f) as? T
        Boolean::class -> prefer?.getBoolean(key, default as? Boolean ?: false) as? T
        Long::class -> prefer?.getLong(key, default as? Long ?: 0L) as? T
        else -> default
      }
    }

    /**
     * Returns null until init has been called.
     */
    fun defaultSharedPrefer() : SharedPreferences? {
      application?.let {
        return it.getSharedPreferences("default_key_value", Context.MODE_PRIVATE)
      }
      return null
    }
  }
}
