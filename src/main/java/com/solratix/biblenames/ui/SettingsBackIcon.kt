/*
 * Draws the same auto-mirrored back arrow as NameDetailBackIcon, with the content description
 * "Back" and the ink tint.
 */
package com.solratix.biblenames.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
internal fun SettingsBackIcon() {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = ink)
}
