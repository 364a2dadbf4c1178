/*
 * Stores and reads single values in Android SharedPreferences files, with PREFS_FILE as the
 * default file name. save picks the typed put call from the runtime type of the value, and load
 * picks the typed get call from the reified type argument, so a key must be read back with the
 * type it was written with. loadString reads only strings, and remove deletes one key. Writes go
 * through apply, so they show in memory at once and reach disk later.
 */
package com.telbevan.iot.library.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

object SpUtils {
    var TAG = SpUtils::class.java.simpleName!!
        private set
    /**
     * Public and mutable, and the default fileName arguments read it at each call, so changing it
     * redirects every later call that omits fileName.
     */
    var PREFS_FILE = "storage"

    fun save(
        context: Context?,
        key: String,
        value: Any,
        fileName: String = PREFS_FILE
    ) {
        // With no context nothing is written and no error is raised.
        if (context == null) return
        val sp: SharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        when (value) {
            is String -> {
                sp.edit().putString(key, value).apply()
            }

            is Boolean -> {
                sp.edit().putBoolean(key, value).apply()
            }

            is Float -> {
                sp.edit().putFloat(key, value).apply()
            }

            is Int -> {
                sp.edit().putInt(key, value).apply()
            }

            is Long -> {
                sp.edit().putLong(key, value).apply()
            }

            else -> {
                // Any value not matched above is treated as a set of strings.
                sp.edit().putStringSet(key, value as MutableSet<String>).apply()
            }
        }
    }

    inline fun <reified T : Any> load(
        context: Context,
        key: String,
        fileName: String = PREFS_FILE
    ): T {
        Log.d("SpUtils", "load T:" + T::class.java)
        val sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        val res: Any = when (T::class.javaPrimitiveType ?: T::class.java) { // T is reified; Int etc. match as primitives
            // Missing keys yield defaults: false, 0f, 0, 0L, an empty string or an empty set, so
            // load<Int>(ctx, "count") before any save returns 0.
            Boolean::class.java -> {
                Log.d(TAG, "load Boolean")
                sp.getBoolean(key, false)
            }

            Float::class.java -> {
                Log.d(TAG, "load Float")
                sp.getFloat(key, 0f)
            }

            Int::class.java -> {
                Log.d(TAG, "load Int")
                sp.getInt(key, 0)
            }

            Long::class.java -> {
                Log.d(TAG, "load Long")
                sp.getLong(key, 0L)
            }

            String::class.java -> {
                Log.d(TAG, "load String")
                sp.getString(key, "") ?: ""
            }

            else -> {
                Log.d(TAG, "load StringSet")
                sp.getStringSet(key, setOf<String>()) ?: setOf<String>()
            }
        }
        return res as T
    }

    fun loadString(
        context: Context,
        key: String,
        fileName: String = PREFS_FILE
    ): String {
        Log.d("SpUtils", "load T:" + String::class.java)
        val sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        // The subject is always String::class.java, so only the String branch can run, and a
        // missing key gives an empty string.
        val res = when (String::class.java) {
            Boolean::class.java -> {
                Log.d(TAG, "load Boolean")
                sp.getBoolean(key, false)
            }

            Float::class.java -> {
                Log.d(TAG, "load Float")
                sp.getFloat(key, 0f)
            }

            Int::class.java -> {
                Log.d(TAG, "load Int")
                sp.getInt(key, 0)
            }

            Long::class.java -> {
                Log.d(TAG, "load Long")
                sp.getLong(key, 0L)
            }

            String::class.java -> {
                Log.d(TAG, "load String")
                sp.getString(key, "") ?: ""
            }

            else -> {
                Log.d(TAG, "load StringSet")
                sp.getStringSet(key, setOf()) ?: setOf<String>()
            }
        }
        return res as String
    }

    fun remove(
        context: Context?,
        key: String,
        fileName: String = PREFS_FILE
    ) {
        // The log line comes before the null check, so calls with a null context are still logged.
        Log.d(TAG, "remove context:$context key:$key fileName:$fileName")
        if (context == null) return
        val sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        sp.edit().remove(key).apply()
    }
}
