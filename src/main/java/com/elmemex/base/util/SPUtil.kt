/*
 * A lazily created singleton over the private preferences file sp_config, so the first getInstance
 * needs BaseConstant.application to be set already. Writes use apply, so they return before the
 * data reaches disk.
 */
package com.elmemex.base.util

import android.content.Context
import com.elmemex.base.BaseConstant

/**
 * The app's one SharedPreferences file.
 */
class SPUtil private constructor() {
    private val sp = BaseConstant.application.getSharedPreferences("sp_config", Context.MODE_PRIVATE)

    fun getBoolean(key: String, def: Boolean = false) = sp.getBoolean(key, def)
    fun putBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()
    fun getLong(key: String, def: Long = 0) = sp.getLong(key, def)
    fun putLong(key: String, value: Long) = sp.edit().putLong(key, value).apply()

    companion object {
        private val sInstance by lazy { SPUtil() }
        fun getInstance() = sInstance
    }
}
