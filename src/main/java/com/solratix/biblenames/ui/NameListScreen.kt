/*
 * Draws a list screen of names with a title row, a search field, optional kind and testament
 * filter chips, a lazy list that can be split into sticky letter sections, an A–Z scrubber rail,
 * and a separate bottom tab bar. The caller passes entries, query, filter values and starred ids,
 * and every user action goes back through callbacks. From the entries the screen builds display
 * rows, a map from each letter to its first row, and the set of letters present. The rail turns a
 * press or drag into letters; the screen uses the map to scroll the shared LazyListState and shows
 * a letter bubble until release, the one piece of local state.
 */
package com.solratix.biblenames.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.drag
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solratix.biblenames.data.NameEntry
import kotlinx.coroutines.launch

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun NameListScreen(
    title: String,
    entries: List<NameEntry>,
    query: String,
    onQueryChange: (String) -> Unit,
    showKindFilter: Boolean,
    groupByLetter: Boolean,
    dividers: Boolean = true,
    showNumbers: Boolean = false,
    onSettings: (() -> Unit)? = null,
    testament: String = "",
    onTestamentChange: (String) -> Unit = {},
    kind: String,
    onKindChange: (String) -> Unit,
    starred: Set<String>,
    onToggleStar: (String) -> Unit,
    onOpen: (NameEntry) -> Unit,
    emptyMessage: String,
    listState: LazyListState,
    modifier: Modifier = Modifier,
) {
    // isBlank means a query made only of spaces still counts as browsing, so the rail stays
    // visible; any other character hides it.
    val showRail = groupByLetter && query.isBlank()
    // Sections (sticky headers) only while browsing by letter.
    val sections = dividers && groupByLetter && query.isBlank()
    // Rows are rebuilt only when entries or the section flag change. A header is added each time
    // the letter differs from the one before, so entries need to arrive grouped by letter. Letters
    // A, A, B give Header A, Item, Item, Header B, Item. A letter appearing in two separate runs
    // would get two headers with the same key "h-<letter>", and LazyColumn rejects duplicate keys.
    val rows = remember(entries, sections) {
        if (!sections) {
            entries.map { e -> NameRow.Item(e) }
        } else buildList<NameRow> {
            var cur = ""
            entries.forEach { e ->
                if (e.letter != cur) { cur = e.letter; add(NameRow.Header(e.letter)) }
                add(NameRow.Item(e))
            }
        }
    }
    // letter -> first row index
    val firstIndex = remember(rows) {
        val m = mutableMapOf<String, Int>()
        // Headers and items both map to their letter. With sections on, the index found for a
        // letter is its header's row. With sections off, it is the first item's row. For rows
        // [Header A, Item A, Item A, Header B] this gives A→0 and B→3.
        rows.forEachIndexed { i, r ->
            val k = when (r) { is NameRow.Header -> r.letter; is NameRow.Item -> r.entry.letter }
            // Only the first row of each letter is stored, so later items never replace the
            // header's index.
            if (m[k] == null) m[k] = i
        }
        m
    }
    // The rail uses this set to colour letters and to decide which letters react to touch.
    val present = remember(entries) { entries.mapTo(HashSet()) { it.letter } }

    val scope = rememberCoroutineScope()
    // Holds the letter under the finger while the rail is pressed. A non-null value draws the
    // centred bubble, and onRelease sets it back to null.
    var bubble by remember { mutableStateOf<Char?>(null) }

    Column(modifier = modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                title,
                color = ink,
                fontSize = 20.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.weight(1f),
            )
            // The settings button appears only when the caller supplies a handler.
            if (onSettings != null) {
                IconButton(onClick = onSettings) { NameListSettingsIcon() }
            }
        }
        SearchField(query = query, onQueryChange = onQueryChange,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp))
        if (showKindFilter) {
            Row(
                modifier = Modifier.padding(horizontal = 16.dp).padding(bottom = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // The chips send the codes "all", "person" and "place" back through onKindChange.
                // A kind value other than these three leaves no chip highlighted.
                KindChip("All", kind == "all") { onKindChange("all") }
                KindChip("People", kind == "person") { onKindChange("person") }
                KindChip("Places", kind == "place") { onKindChange("place") }
            }
        }
        // With the default empty testament this row is hidden. Any value other than the two labels
        // shows the row with neither chip selected.
        if (testament.isNotEmpty()) {
            Row(
                modifier = Modifier.padding(horizontal = 16.dp).padding(bottom = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                KindChip("New Testament", testament == "New Testament") {
                    onTestamentChange("New Testament")
                }
                KindChip("Old Testament", testament == "Old Testament") {
                    onTestamentChange("Old Testament")
                }
            }
        }

        // The box takes the height left after the header rows. The rail and bubble are drawn in
        // the same box, on top of the list.
        Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            // An empty list shows only the message; the rail is skipped too (see the check below).
            if (entries.isEmpty()) {
                Text(
                    emptyMessage,
                    color = muted,
                    fontSize = 15.sp,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(24.dp),
                )
            } else {
                // When the rail is shown, row content is pulled in from the end edge, where the
                // rail sits over the list.
                LazyColumn(
                state = listState,
                modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(
                        end = if (showRail) 18.dp else 0.dp, bottom = 12.dp,
                    ),
                ) {
                    // Items are keyed by entry id and headers by "h-" plus the letter, so ids must
                    // be unique. contentType lets the list reuse compositions between rows of the
                    // same kind.
                    rows.forEach { row ->
                        when (row) {
                            is NameRow.Header -> stickyHeader(
                                key = "h-${row.letter}", contentType = "header",
                            ) { StickyHeaderContent(row, showNumbers) }
                            is NameRow.Item -> item(key = row.entry.id, contentType = "name") {
                                ItemContent(row, starred, showNumbers, onOpen, onToggleStar)
                            }
                        }
                    }
                }
            }
            // onLetter always updates the bubble but scrolls only if the letter has a row.
            // scrollToItem is a suspend call, so it runs in the remembered scope and jumps without
            // animation.
            if (showRail && entries.isNotEmpty()) {
                AlphabetRail(
                    present = present,
                    onLetter = { c ->
                        bubble = c
                        firstIndex[c.toString()]?.let { idx ->
                            scope.launch { listState.scrollToItem(idx) }
                        }
                    },
                    onRelease = { bubble = null },
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .fillMaxHeight()
                        .width(22.dp),
                )
            }
            // Drawn last in the box, so the bubble appears above both the list and the rail.
            bubble?.let { c ->
                Box(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(72.dp)
                        .clip(CircleShape)
                        .background(blue),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        c.toString(),
                        color = Color.White,
                        fontSize = 34.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
    }
}

/**
 * Draws a pill-shaped text field whose value is owned by the caller: every edit goes through
 * onQueryChange, and the field shows whatever query is passed back.
 */
@Composable
private fun SearchField(query: String, onQueryChange: (String) -> Unit, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(40.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(Color(0xFFF2F4F7))
            .padding(start = 12.dp, end = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            Icons.Filled.Search,
            contentDescription = null,
            tint = muted,
            modifier = Modifier.size(18.dp),
        )
        BasicTextField(
            value = query,
            onValueChange = onQueryChange,
            singleLine = true,
            textStyle = TextStyle(color = ink, fontSize = 16.sp),
            cursorBrush = SolidColor(blue),
            decorationBox = { inner ->
                Box(contentAlignment = Alignment.CenterStart) {
                    // The placeholder sits under the inner text field and shows only while the
                    // query is exactly empty, so a single space hides it.
                    if (query.isEmpty()) {
                        Text("Search names", color = Color(0xFF98A2B3), fontSize = 16.sp)
                    }
                    inner()
                }
            },
            modifier = Modifier.weight(1f).padding(horizontal = 8.dp),
        )
        // The clear icon appears only when there is text, and it sets the query to an empty string
        // through the same callback used for typing.
        if (query.isNotEmpty()) {
            Icon(
                Icons.Filled.Close,
                contentDescription = "Clear search",
                tint = muted,
                modifier = Modifier
                    .clip(CircleShape)
                    .clickable { onQueryChange("") }
                    .padding(6.dp)
                    .size(18.dp),
            )
        }
    }
}


/**
 * Draws the entry's letter joined with its person number and/or its place number, each in its own
 * colour, and draws nothing when both numbers are zero. For letter "B" with personNo 3 and placeNo
 * 0 it shows "B3"; with placeNo 5 as well it shows "B3 B5".
 */
@Composable
internal fun LetterNumber(entry: NameEntry, large: Boolean = false) {
    if (entry.personNo == 0 && entry.placeNo == 0) return
    val sz = if (large) 15.sp else 12.sp
    Row(modifier = Modifier.padding(end = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        if (entry.personNo > 0) {
            Text("${entry.letter}${entry.personNo}", color = blue, fontSize = sz,
                fontWeight = FontWeight.Bold)
        }
        if (entry.placeNo > 0) {
            // The separating space is added only when both numbers are shown.
            if (entry.personNo > 0) Text(" ", fontSize = sz)
            Text("${entry.letter}${entry.placeNo}", color = placeNumber, fontSize = sz,
                fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * A rounded text chip used for both the kind filter and the testament filter. The fill, text
 * colour and weight switch on selected.
 */
@Composable
private fun KindChip(label: String, selected: Boolean, onClick: () -> Unit) {
    Text(
        text = label,
        modifier = Modifier
            .clip(RoundedCornerShape(14.dp))
            .background(if (selected) blue else chipIdle)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 6.dp),
        color = if (selected) Color.White else Color(0xFF334155),
        fontSize = 13.sp,
        fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
    )
}

/** The letter that opens a section of the list. */
@Composable
internal fun StickyHeaderContent(row: NameRow.Header, showNumbers: Boolean) {
    Text(
        row.letter,
        color = blue,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier
            .fillMaxWidth()
            .background(headerWash)
            .padding(horizontal = 16.dp, vertical = 4.dp),
    )
}

/**
 * Binds a row to NameLine by turning the entry and its id into no-argument callbacks, and checks
 * whether the id is in the starred set.
 */
@Composable
internal fun ItemContent(
    row: NameRow.Item,
    starred: Set<String>,
    showNumbers: Boolean,
    onOpen: (NameEntry) -> Unit,
    onToggleStar: (String) -> Unit,
) {
    NameLine(row.entry, row.entry.id in starred, showNumbers, { onOpen(row.entry) }, { onToggleStar(row.entry.id) })
}

/**
 * Draws one list row: a star icon with its own click target, optional numbers, then the name above
 * its meaning.
 */
@Composable
internal fun NameLine(entry: NameEntry, starred: Boolean, showNumbers: Boolean, onOpen: () -> Unit, onToggleStar: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onOpen)
            .padding(start = 4.dp, end = 8.dp, top = 2.dp, bottom = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Tapping the star toggles it; tapping the rest of the row opens the entry.
        Icon(
            imageVector = if (starred) Icons.Filled.Star else Icons.Outlined.Star,
            contentDescription = if (starred) "Remove star" else "Star ${entry.name}",
            tint = if (starred) blue else Color(0xFFB0B6BE),
            modifier = Modifier
                .clip(CircleShape)
                .clickable(onClick = onToggleStar)
                .padding(10.dp)
                .size(22.dp),
        )
        // Numbers go between the star and the text, and only when showNumbers is set.
        if (showNumbers) LetterNumber(entry)
        // The weighted column with single-line ellipsis makes long names or meanings cut off
        // instead of pushing the row wider.
        Column(modifier = Modifier.weight(1f)) {
            Text(entry.name, color = ink, fontSize = 16.sp, maxLines = 1, overflow = TextOverflow.Ellipsis, fontWeight = FontWeight.Medium)
            Text(entry.meaning, color = muted, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}

// Alphabet scrubber: A-Z column with one press-drag-release gesture that
// jumps to letters and clears on release.
@Composable
private fun AlphabetRail(
    present: Set<String>,
    onLetter: (Char) -> Unit,
    onRelease: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // pointerInput restarts only when present changes, so the gesture coroutine keeps running
    // across recompositions. Reading the callbacks through updated state makes it call the latest
    // lambdas, not the ones captured when the gesture began.
    val curOnLetter by rememberUpdatedState(onLetter)
    val curOnRelease by rememberUpdatedState(onRelease)
    Column(
        modifier = modifier.pointerInput(present) {
            // glyph index by pointer y across the rail (26 equal slots)
            fun letterAt(y: Float): Char {
                // The rail height is split into 26 equal slots, matching the 26 weighted letters
                // below. With a height of 520 px, y = 130 gives 0.25, then 6.5, then index 6,
                // which is 'G'. The clamp sends y at or past the bottom to 'Z' (0.999 × 26 =
                // 25.97, so index 25) and y above the top to 'A'.
                val h = size.height.toFloat()
                val frac = (y / h).coerceIn(0f, 0.999f)
                val idx = (frac * 26).toInt()
                return ('A' + idx)
            }
            awaitEachGesture {
                val down = awaitFirstDown()
                // Reset for each gesture, so each new press fires again. Within a gesture it stops
                // repeat callbacks while the finger stays on one letter. Letters not present are
                // ignored, so the bubble keeps the last present letter.
                var lastHit = ""
                fun handle(local: Offset) {
                    val ch = letterAt(local.y)
                    if (ch.toString() in present && ch.toString() != lastHit) {
                        lastHit = ch.toString()
                        curOnLetter(ch)
                    }
                }
                // Handling the down position first makes a plain tap jump without any drag.
                handle(down.position)
                // Move events are consumed so other handlers don't also scroll. drag returns when
                // the pointer lifts or the gesture is cancelled, and then release is reported.
                drag(down.id) { change ->
                    change.consume()
                    handle(change.position)
                }
                curOnRelease()
            }
        },
    ) {
        ('A'..'Z').forEach { ch ->
            val enabled = ch.toString() in present
            // enabled only changes the colour; touches on absent letters are filtered out in
            // handle.
            Text(
                ch.toString(),
                color = if (enabled) blue else Color(0xFFD0D5DD),
                fontSize = 9.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .semantics { contentDescription = "Jump to $ch" },
            )
        }
    }
}

/**
 * Draws a three-tab bar whose highlight follows the tab codes "names", "known" and "starred". It
 * draws nothing while the keyboard inset is above zero.
 */
@Composable
fun NamesBottomBar(
    tab: String,
    onNames: () -> Unit,
    onKnown: () -> Unit,
    onStarred: () -> Unit,
) {
    // Hidden while the keyboard is open.
    if (WindowInsets.ime.getBottom(LocalDensity.current) > 0) return

    // The 1dp box at the top draws a hairline border above the tabs.
    Column(modifier = Modifier.fillMaxWidth().background(Color.White)) {
        Box(modifier = Modifier.fillMaxWidth().height(1.dp).background(hairline))
        // The navigation-bar padding is applied outside the 52dp height, so the bar grows by the
        // system bar's inset.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .windowInsetsPadding(WindowInsets.navigationBars)
                .height(52.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            BarTab("Names", tab == "names", onNames, Modifier.weight(1f))
            BarTab("Known", tab == "known", onKnown, Modifier.weight(1f))
            // The starred tab is an icon only. Its box takes the full height so the whole third of
            // the bar can be tapped.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .clickable(onClick = onStarred),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    Icons.Filled.Star,
                    contentDescription = "Starred",
                    tint = if (tab == "starred") blue else muted,
                    modifier = Modifier.size(22.dp),
                )
            }
        }
    }
}

/**
 * A text tab that fills its weighted share. Selection changes its colour and weight.
 */
@Composable
private fun BarTab(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Text(
        text = label,
        modifier = modifier
            .clickable(onClick = onClick)
            .padding(vertical = 8.dp),
        color = if (selected) blue else muted,
        fontSize = 13.sp,
        fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Medium,
        textAlign = TextAlign.Center,
    )
}
