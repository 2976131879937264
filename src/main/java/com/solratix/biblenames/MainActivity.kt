/*
 * Starts the app by making the window draw edge to edge with dark status-bar icons, building the
 * two preference stores, and handing them to the composable root inside the app theme on a white
 * full-screen surface.
 */
package com.solratix.biblenames

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.solratix.biblenames.data.AppSettings
import com.solratix.biblenames.data.FavoritesStore
import com.solratix.biblenames.data.KnownNames
import com.solratix.biblenames.data.NameEntry
import com.solratix.biblenames.data.NameRepository
import com.solratix.biblenames.data.NameStory
import com.solratix.biblenames.ui.BibleNamesTheme
import com.solratix.biblenames.ui.NameDetailScreen
import com.solratix.biblenames.ui.NameListScreen
import com.solratix.biblenames.ui.NamesBottomBar
import com.solratix.biblenames.ui.SettingsScreen
import com.solratix.biblenames.ui.blue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Edge-to-edge with a light status bar.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // isAppearanceLightStatusBars = true draws dark status-bar icons, so they stay readable
        // over the white surface drawn under the bar.
        WindowInsetsControllerCompat(window, window.decorView).apply {
            isAppearanceLightStatusBars = true
        }

        // Built from the application context, so the stores keep no reference to this activity;
        // both are created anew on each onCreate.
        val favorites = FavoritesStore(applicationContext)
        val settings = AppSettings(applicationContext)

        setContent {
            BibleNamesTheme {
                Surface(modifier = Modifier.fillMaxSize(), color = Color.White) {
                    BibleNamesApp(favorites, settings)
                }
            }
        }
    }
}

@Composable
fun BibleNamesApp(favorites: FavoritesStore, settings: AppSettings) {
    val context = LocalContext.current
    var names by remember { mutableStateOf<List<NameEntry>?>(null) }
    var stories by remember { mutableStateOf<Map<String, NameStory>>(emptyMap()) }
    var tab by rememberSaveable { mutableStateOf("names") }
    var namesQuery by rememberSaveable { mutableStateOf("") }
    var knownQuery by rememberSaveable { mutableStateOf("") }
    var starredQuery by rememberSaveable { mutableStateOf("") }
    var kind by rememberSaveable { mutableStateOf("all") }
    var knownTestament by rememberSaveable { mutableStateOf(KnownNames.NEW) }
    var selectedId by rememberSaveable { mutableStateOf<String?>(null) }
    var settingsOpen by rememberSaveable { mutableStateOf(false) }
    var letterDividers by remember { mutableStateOf(settings.letterDividers()) }
    var showNumbers by remember { mutableStateOf(settings.showNumbers()) }
    var starred by remember { mutableStateOf(favorites.ids()) }
    val namesListState = rememberLazyListState()
    val knownListState = rememberLazyListState()
    val starredListState = rememberLazyListState()
    val scope = rememberCoroutineScope()

    // Runs once when the app first composes. The index is assigned before stories load, so the
    // list can show first while the detail screen gets a null story for now.
    LaunchedEffect(Unit) {
        names = withContext(Dispatchers.IO) { NameRepository.loadIndex(context) }
        stories = withContext(Dispatchers.IO) { NameRepository.loadStories(context) }
    }
    // Copied into a plain val so the null checks below can smart-cast it; the delegated state var
    // cannot be smart-cast.
    val loaded = names

    // Each tab keeps its own query and scroll position, so switching tabs restores them.
    val query = when (tab) {
        "known" -> knownQuery
        "starred" -> starredQuery
        else -> namesQuery
    }
    val listState = when (tab) {
        "known" -> knownListState
        "starred" -> starredListState
        else -> namesListState
    }
    // Starred only counts as a key on the starred tab. Toggling a star elsewhere does not
    // re-filter the list, but unstarring on the starred tab drops the row at once.
    val visible = remember(
        loaded, query, kind, tab, knownTestament,
        if (tab == "starred") starred else null
    ) {
        when {
            // The known list is built even before loading, from an empty list; the spinner below
            // hides it anyway.
            tab == "known" -> KnownNames.listed(loaded ?: emptyList(), knownTestament, query)
            loaded == null -> emptyList()
            else -> NameRepository.visible(
                loaded, query,
                if (tab == "names") kind else "all",
                starred,
                onlyStarred = tab == "starred"
            )
        }
    }
    // Null when nothing is selected or the saved id is not in the loaded index, which falls back
    // to the list.
    val selected = loaded?.firstOrNull { it.id == selectedId }

    // Enabled only when something can be closed, so otherwise system back leaves the app. Settings
    // closes before the detail screen.
    BackHandler(settingsOpen || selected != null) {
        if (settingsOpen) settingsOpen = false else selectedId = null
    }

    // Registered before this early return, so back still works while the spinner shows.
    if (loaded == null) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(color = blue)
        }
        return
    }

    Column(
        Modifier
            .fillMaxSize()
            .background(Color.White)
            // Clear the status bar and any display cutout.
            .windowInsetsPadding(WindowInsets.statusBars.union(WindowInsets.displayCutout))
    ) {
        // Settings wins over an open detail screen, which reappears once settings close.
        when {
            settingsOpen -> SettingsScreen(
                letterDividers = letterDividers,
                showNumbers = showNumbers,
                onLetterDividers = { letterDividers = it; settings.setLetterDividers(it) },
                onShowNumbers = { showNumbers = it; settings.setShowNumbers(it) },
                onClose = { settingsOpen = false },
            )

            selected != null -> NameDetailScreen(
                entry = selected,
                story = stories[selected.id],
                starred = selected.id in starred,
                showNumbers = showNumbers,
                onBack = { selectedId = null },
                onToggleStar = { starred = favorites.toggle(selected.id) },
                onOpenName = { n ->
                    loaded.firstOrNull { it.name == n }?.let { selectedId = it.id }
                },
            )

            else -> {
                // Name kind filtering applies only on the names tab, and the known tab always
                // shows letter dividers.
                NameListScreen(
                    title = when (tab) {
                        "known" -> "Well Known"
                        "starred" -> "Starred"
                        else -> "Bible Names"
                    },
                    entries = visible,
                    query = query,
                    onQueryChange = {
                        when (tab) {
                            "known" -> knownQuery = it
                            "starred" -> starredQuery = it
                            else -> namesQuery = it
                        }
                        scope.launch { listState.scrollToItem(0) }
                    },
                    showKindFilter = tab == "names",
                    groupByLetter = true,
                    dividers = tab == "known" || letterDividers,
                    showNumbers = showNumbers,
                    onSettings = { settingsOpen = true },
                    testament = if (tab == "known") knownTestament else "",
                    onTestamentChange = { t ->
                        knownTestament = t
                        scope.launch { knownListState.scrollToItem(0) }
                    },
                    kind = kind,
                    onKindChange = { kind = it; scope.launch { namesListState.scrollToItem(0) } },
                    starred = starred,
                    onToggleStar = { id -> starred = favorites.toggle(id) },
                    onOpen = { selectedId = it.id },
                    emptyMessage = if (tab == "starred" && starredQuery.isBlank())
                        "Star a name and it stays on this tab." else "No names match.",
                    listState = listState,
                    modifier = Modifier.weight(1f),
                )

                // Callbacks are positional, in the order names, known, starred.
                NamesBottomBar(tab, { tab = "names" }, { tab = "known" }, { tab = "starred" })
            }
        }
    }
}
