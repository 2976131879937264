/*
 * Defines the app's colors and a Material 3 light color scheme built from them, which
 * BibleNamesTheme applies so composables inside it read these colors through
 * MaterialTheme.colorScheme.
 */
package com.solratix.biblenames.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val blue = Color(0xFF257AF1)
val placeNumber = Color(0xFFB45309)
val ink = Color(0xFF1A1A1A)
val muted = Color(0xFF5F6368)
val hairline = Color(0xFFE6E6E6)
val chipIdle = Color(0xFFF0F4FA)
val headerWash = Color(0xFFF4F8FE)

private val Colors = lightColorScheme(
    primary = blue, onPrimary = Color.White, primaryContainer = Color(0xFFE5F0FF),
    onPrimaryContainer = Color(0xFF0D3F86), background = Color.White, onBackground = ink,
    surface = Color.White, onSurface = ink
)

@Composable
fun BibleNamesTheme(content: @Composable () -> Unit) {
    // This same light scheme is passed whatever the system dark-mode setting is, because no other
    // scheme is chosen here.
    MaterialTheme(colorScheme = Colors, content = content)
}
