/*
 * Reads and writes two boolean display preferences in a private SharedPreferences file, and each
 * getter reads storage on every call instead of caching.
 */
package com.solratix.biblenames.data

import android.content.Context

/**
 * Persists the two user preferences:
 *
 *  - [letterDividers]: letter dividers in the list (default ON).
 *  - [showNumbers]:    numbers in the list (default OFF).
 */
class AppSettings(context: Context) {

    private val prefs = context.getSharedPreferences("bible_names_settings", Context.MODE_PRIVATE)

    fun letterDividers(): Boolean = prefs.getBoolean(DIVIDERS, true)
    fun showNumbers(): Boolean = prefs.getBoolean(NUMBERS, false)

    fun setLetterDividers(enabled: Boolean) {
        // apply() updates the in-memory map at once and saves to disk in the background, so the
        // next getter call already sees the new value.
        prefs.edit().putBoolean(DIVIDERS, enabled).apply()
    }

    fun setShowNumbers(enabled: Boolean) {
        prefs.edit().putBoolean(NUMBERS, enabled).apply()
    }

    private companion object {
        const val DIVIDERS = "letter_dividers"
        const val NUMBERS = "show_numbers"
    }
}
