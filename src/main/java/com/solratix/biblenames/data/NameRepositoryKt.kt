@file:JvmName("NameRepositoryKt")

package com.solratix.biblenames.data

import org.json.JSONObject

/**
 * A missing or non-array key gives an empty list; empty strings are dropped.
 */
internal fun JSONObject.stringList(key: String): List<String> {
    val arr = optJSONArray(key) ?: return emptyList()
    return (0 until arr.length()).map { arr.optString(it) }.filter { it.isNotEmpty() }
}
