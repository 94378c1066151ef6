/*
 * Wraps one SharedPreferences with typed getters and setters. Each put opens its own editor and
 * calls apply, so several puts are separate writes rather than one batch. The get and put
 * overloads only forward to the typed methods, chosen by the type of the default or the value.
 */
package com.lanverex.lanverex.prefs

import android.content.SharedPreferences

/**
 * Reads and writes the app's stored values. Every write is applied at once.
 */
class SharedPrefsHelper(private val sharedPreferences: SharedPreferences) {

    fun getBoolean(key: String, default: Boolean) = sharedPreferences.getBoolean(key, default)

    fun putBoolean(key: String, value: Boolean) = sharedPreferences.edit().putBoolean(key, value).apply()

    fun getInt(key: String, default: Int) = sharedPreferences.getInt(key, default)

    fun putInt(key: String, value: Int) = sharedPreferences.edit().putInt(key, value).apply()

    fun getLong(key: String, default: Long) = sharedPreferences.getLong(key, default)

    fun putLong(key: String, value: Long) = sharedPreferences.edit().putLong(key, value).apply()

    fun getString(key: String, default: String?): String? = sharedPreferences.getString(key, default)

    /**
     * SharedPrefsStoreImpl.clearSession writes null through here, and SharedPreferences treats a
     * null string as removing the key.
     */
    fun putString(key: String, value: String?) = sharedPreferences.edit().putString(key, value).apply()

    fun get(key: String, default: Int) = getInt(key, default)

    fun get(key: String, default: Boolean) = getBoolean(key, default)

    /**
     * If getString yields null, default is returned instead, so this overload never returns null.
     */
    fun get(key: String, default: String): String = getString(key, default) ?: default

    fun put(key: String, value: Int) = putInt(key, value)

    fun put(key: String, value: Boolean) = putBoolean(key, value)

    fun put(key: String, value: String) = putString(key, value)

    /**
     * Removes every stored value.
     */
    fun clear() = sharedPreferences.edit().clear().apply()
}
