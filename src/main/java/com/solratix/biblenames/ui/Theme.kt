package com.solratix.biblenames.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val Blue = Color(0xFF257AF1)
val PlaceNumber = Color(0xFFB45309)
val Ink = Color(0xFF1A1A1A)
val Muted = Color(0xFF5F6368)
val Hairline = Color(0xFFE6E6E6)
val ChipIdle = Color(0xFFF0F4FA)
val HeaderWash = Color(0xFFF4F8FE)

/**
 * Only a light scheme is defined, and unset roles keep the Material 3 light defaults.
 */
private val Colors = lightColorScheme(
    primary = Blue, onPrimary = Color.White, primaryContainer = Color(0xFFE5F0FF),
    onPrimaryContainer = Color(0xFF0D3F86), background = Color.White, onBackground = Ink,
    surface = Color.White, onSurface = Ink
)

@Composable
fun BibleNamesTheme(content: @Composable () -> Unit) {
    // Always applies the light scheme, even when the system is in dark mode.
    MaterialTheme(colorScheme = Colors, content = content)
}
