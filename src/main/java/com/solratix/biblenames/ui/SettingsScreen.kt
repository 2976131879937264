/*
 * Draws a settings page with a back button, a title and two labelled switches for list options.
 * Both values arrive as parameters and every flip leaves through a callback, so nothing here
 * remembers a choice, and a switch shows a new value only after the caller passes it back in. Each
 * switch row hands its label, value and callback to SettingSwitch, which turns the whole row into
 * one control.
 */
package com.solratix.biblenames.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.IconButton
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Stateless: the two switches of AppSettings; the caller stores each change. */
@Composable
fun SettingsScreen(
    letterDividers: Boolean,
    showNumbers: Boolean,
    onLetterDividers: (Boolean) -> Unit,
    onShowNumbers: (Boolean) -> Unit,
    onClose: () -> Unit,
) {
    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onClose) { SettingsBackIcon() }
            Text("Settings", color = ink, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
        }
        SettingSwitch("Letter dividers in the list", letterDividers, onLetterDividers)
        SettingSwitch("Numbers in the list", showNumbers, onShowNumbers)
    }
}

/** The whole row toggles, so a tap on the label flips the switch too. */
@Composable
private fun SettingSwitch(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .toggleable(value = checked, role = Role.Switch, onValueChange = onChange)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the label all leftover width, which pushes the switch to the row's
        // right edge.
        Text(label, color = ink, fontSize = 16.sp, modifier = Modifier.weight(1f))
        // With onCheckedChange null the Switch takes no clicks itself, so a tap reaches only the
        // row's toggleable and each flip is reported once.
        Switch(
            checked = checked,
            onCheckedChange = null,
            colors = SwitchDefaults.colors(checkedTrackColor = blue, uncheckedThumbColor = muted),
        )
    }
}
