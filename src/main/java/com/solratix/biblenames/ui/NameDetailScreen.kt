/*
 * Shows the detail page for one name as a Compose screen: a fixed header row with back and star
 * buttons, an optional letter number and the name, then a scrolling column of sections. The caller
 * owns all state. The entry, the possibly null story, starred and showNumbers come in as
 * parameters, and every tap goes back out through onBack, onToggleStar or onOpenName. The screen
 * itself keeps only its scroll position. The private Section helper gives each titled block the
 * same heading and body styling.
 */
package com.solratix.biblenames.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solratix.biblenames.data.NameEntry
import com.solratix.biblenames.data.NameStory

/** Detail page: origin info, star control, clickable similar-name chips. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun NameDetailScreen(
    entry: NameEntry,
    story: NameStory?,
    starred: Boolean,
    showNumbers: Boolean,
    onBack: () -> Unit,
    onToggleStar: () -> Unit,
    onOpenName: (String) -> Unit,
) {
    // The header row sits outside the scrolling body, and the body takes the remaining height
    // through weight(1f), so the back and star buttons stay visible while the content scrolls.
    Column(Modifier.fillMaxSize()) {
        Row(
            Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) { NameDetailBackIcon() }
            // Icon, description and tint all switch on starred. A tap only calls onToggleStar, so
            // the icon changes only after the caller recomposes the screen with a new starred
            // value.
            IconButton(onClick = onToggleStar) {
                Icon(
                    imageVector = if (starred) Icons.Filled.Star else Icons.Outlined.Star,
                    contentDescription = if (starred) "Remove star" else "Star",
                    tint = if (starred) blue else Color(0xFFB0B6BE),
                )
            }
            // The name Text below has weight(1f), so it fills whatever width is left after the
            // buttons and the optional number.
            if (showNumbers) LetterNumber(entry)
            Text(
                entry.name,
                fontSize = 20.sp,
                fontWeight = FontWeight.SemiBold,
                color = ink,
                modifier = Modifier.weight(1f),
            )
        }

        // weight(1f) gives the column a bounded height before verticalScroll. The padding after
        // verticalScroll applies inside the scrolled content, so the 28dp bottom gap and the
        // navigation-bar inset show only at the end of the scroll. In the kind chip below, with
        // showNumbers on, a "both" entry with letter A, personNo 3 and placeNo 1 reads "Person A3
        // · Place A1". Any kind other than person, place or both reads just "Name".
        Column(
            Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .windowInsetsPadding(WindowInsets.navigationBars)
                .padding(start = 16.dp, end = 16.dp, bottom = 28.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // Meaning
            Text(entry.meaning, fontSize = 16.sp, color = ink)

            // Kind + number
            Text(
                when (entry.kind) {
                    "person" -> if (showNumbers) "Person ${entry.letter}${entry.personNo}" else "Person"
                    "place" -> if (showNumbers) "Place ${entry.letter}${entry.placeNo}" else "Place"
                    "both" -> if (showNumbers) {
                        "Person ${entry.letter}${entry.personNo} · Place ${entry.letter}${entry.placeNo}"
                    } else "Person and place"
                    else -> "Name"
                },
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                color = blue,
                modifier = Modifier
                    .clip(RoundedCornerShape(12.dp))
                    .background(headerWash)
                    .padding(horizontal = 10.dp, vertical = 4.dp),
            )

            // A null story shows a loading line in place of the story sections. The alias, similar
            // and modern sections still render because they come from entry.
            if (story == null) {
                Text("Loading story…", fontSize = 13.sp, color = muted)
            } else {
                // A blank origin drops its section, but the origin story section always appears.
                // When the story text is blank, it falls back to a fixed note about the meaning
                // line.
                if (story.origin.isNotBlank()) {
                    Section("Origin", story.origin)
                }
                Section(
                    "Origin story",
                    story.story.ifBlank {
                        "Easton’s dictionary has no article for this name. " +
                            "The line above is the meaning from Hitchcock’s Bible Names."
                    },
                )
                // References are joined with newlines, so each one gets its own line in the
                // section body.
                if (story.refs.isNotEmpty()) {
                    Section("Scripture", story.refs.joinToString("\n"))
                }
            }

            if (entry.aliases.isNotEmpty()) {
                Section("Also called", entry.aliases.joinToString(", "))
            }

            if (entry.similar.isNotEmpty()) {
                Text("Similar names", fontSize = 13.sp, fontWeight = FontWeight.Bold, color = blue)
                // FlowRow wraps the chips onto new lines. clickable comes after clip and
                // background, so the ripple stays inside the rounded shape, and before padding, so
                // the whole padded chip responds. Each chip passes its own string to onOpenName.
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    for (s in entry.similar) {
                        Text(
                            s,
                            fontSize = 14.sp,
                            color = ink,
                            modifier = Modifier
                                .clip(RoundedCornerShape(14.dp))
                                .background(chipIdle)
                                .clickable { onOpenName(s) }
                                .padding(horizontal = 10.dp, vertical = 6.dp),
                        )
                    }
                }
            }

            if (entry.modern.isNotEmpty()) {
                Section("Common modern forms", entry.modern.joinToString(", "))
            }

            // The source credit is always last and shows even while the story is loading.
            Text(
                "Meanings from Hitchcock’s Bible Names. " +
                    "Stories from Easton’s Bible Dictionary. " +
                    "People and places from Theographic.",
                fontSize = 11.sp,
                color = muted,
            )
        }
    }
}

/**
 * Stacks a bold title over a body with a 4dp gap. The body's 21sp line height spaces out
 * multi-line text such as the newline-joined scripture references.
 */
@Composable
private fun Section(title: String, body: String) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(title, fontSize = 13.sp, fontWeight = FontWeight.Bold, color = blue)
        Text(body, fontSize = 15.sp, color = ink, lineHeight = 21.sp)
    }
}
