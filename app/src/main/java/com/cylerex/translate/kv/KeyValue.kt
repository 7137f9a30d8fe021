package com.cylerex.translate.kv

import android.app.ActivityManager
import android.content.Context
import android.content.SharedPreferences

class KeyValue(name: String) {
    companion object {
        private lateinit var application: Context

        fun init(context: Context) {
            application = context
        }

        inline fun <reified T : Any> put(key: String, value: T) {
            // Preferences are left untouched while a monkey test is running
            if (ActivityManager.isUserAMonkey()) return
            defaultSharedPrefer()?.edit()?.apply {
                when (T::class) {
                    String::class -> {
                        putString(key, value as String)?.apply()
                    }

                    Int::class -> {
                        putInt(key, value as Int)?.apply()
                    }

                    Float::class -> {
                        putFloat(key, value as Float)?.apply()
                    }

                    Boolean::class -> {
                        putBoolean(key, value as Boolean)?.apply()
                    }

                    Long::class -> {
                        putLong(key, value as Long)?.apply()
                    }
                }
            }
        }

        inline fun <reified T : Any> get(key: String, defaultValue: T? = null): T? {
            if (ActivityManager.isUserAMonkey()) return defaultValue
            val prefer = defaultSharedPrefer()
            return when (T::class) {
                String::class -> prefer?.getString(key, defaultValue as? String) as T?
                Int::class -> prefer?.getInt(key, defaultValue as? Int ?: 0) as T?
                Float::class -> prefer?.getFloat(key, defaultValue as? Float ?: 0f) as T?
                Boolean::class -> prefer?.getBoolean(key, defaultValue as? Boolean ?: false) as T?
                Long::class -> prefer?.getLong(key, defaultValue as? Long ?: 0L) as T?
                else -> defaultValue
            }
        }

        fun defaultSharedPrefer(): SharedPreferences? {
            return if (::application.isInitialized) {
                application.getSharedPreferences("default_key_value", Context.MODE_PRIVATE)
            } else {
                null
            }
        }
    }
}
