/*
 * Keeps the set of starred name ids in private SharedPreferences; toggle reads the stored set,
 * flips one id and writes the whole set back.
 */
package com.solratix.biblenames.data

import android.content.Context

/**
 * Favorites ("starred names") persisted locally on-device as a
 * StringSet under the key [KEY].
 */
class FavoritesStore(context: Context) {

    private val prefs = context.getSharedPreferences("starred_names", Context.MODE_PRIVATE)

    /** Returns the currently starred ids. Never null; empty when nothing is starred. */
    fun ids(): Set<String> = prefs.getStringSet(KEY, emptySet())?.toSet() ?: emptySet()

    /** Toggles [id] and returns the updated set. */
    fun toggle(id: String): Set<String> {
        val current = ids().toMutableSet()
        // add returns false when the id is already present, so one call either stars or unstars
        // it; e.g. {a, b} toggled with a gives {b}.
        if (!current.add(id)) current.remove(id)
        prefs.edit().putStringSet(KEY, current).apply()
        return current
    }

    private companion object {
        const val KEY = "ids"
    }
}
