/*
 * Draws the filled settings icon with the content description "Settings", tinted with ink like the
 * back icons.
 */
package com.solratix.biblenames.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
internal fun NameListSettingsIcon() {
    Icon(Icons.Filled.Settings, "Settings", tint = ink)
}
