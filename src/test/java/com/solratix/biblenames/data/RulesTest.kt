/*
 * Calls NameRepository, KnownNames, FavoritesStore and the JSONObject stringList extension
 * directly. Entries are built by entry(), or the bundled index is loaded through the Robolectric
 * application, which also supplies the Context that FavoritesStore needs.
 */
package com.solratix.biblenames.data

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules under the jobs: search and filters, letter numbers, curated lists and stars. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    /**
     * Only the id, name, kind, story and aliases vary. The normalised forms come from
     * NameRepository.normalize, so search sees them as it would for real data.
     */
    private fun entry(id: String, name: String, kind: String = "person", aliases: List<String> = emptyList(), story: String = "") =
        NameEntry(id, name, name.take(1), "", kind, "", story, emptyList(), aliases, emptyList(), emptyList(),
            NameRepository.normalize(name), aliases.map { NameRepository.normalize(it) })

    private fun ids(list: List<NameEntry>) = list.map { it.id }

    @Test fun visibleRanksPrefixFirstThenByNameAndId() {
        val entries = listOf(entry("zab", "Zab"), entry("abel2", "Abel"), entry("mara", "Mara", aliases = listOf("Ab-ba")),
            entry("abel1", "Abel"), entry("ruth", "Ruth"))
        // "AB" becomes "ab". The two Abels and Mara, through alias "Ab-ba", match as a prefix and
        // sort by name, then by id. Zab contains "ab" but only later, so it comes after them, and
        // Ruth is dropped.
        assertEquals(listOf("abel1", "abel2", "mara", "zab"), ids(NameRepository.visible(entries, "AB", "all", emptySet(), false)))
        // Nothing left after normalising: the input as it is, unranked.
        assertEquals(ids(entries), ids(NameRepository.visible(entries, "--", "all", emptySet(), false)))
    }

    @Test fun visibleFiltersKindAndStars() {
        val entries = listOf(entry("p", "P", "person"), entry("l", "L", "place"), entry("b", "B", "both"))
        // A "both" entry passes the person filter and the place filter.
        assertEquals(listOf("p", "b"), ids(NameRepository.visible(entries, "", "person", emptySet(), false)))
        assertEquals(listOf("l", "b"), ids(NameRepository.visible(entries, "", "place", emptySet(), false)))
        // With the last argument true, only ids in the star set remain.
        assertEquals(listOf("b"), ids(NameRepository.visible(entries, "", "all", setOf("b"), true)))
    }

    @Test fun loadIndexCountsPersonsAndPlacesApart() {
        val byId = NameRepository.loadIndex(RuntimeEnvironment.getApplication()).associateBy { it.id }
        val numbers = listOf("dan", "daniel", "jacob", "jericho", "jerusalem", "jesus")
            .map { byId.getValue(it).let { e -> e.personNo to e.placeNo } }
        // Numbers run per letter and per kind. Dan is person 1 and place 1 among the D names,
        // while Jericho and Jerusalem are places 1 and 2 among the J names, counted apart from
        // Jacob and Jesus.
        assertEquals(listOf(1 to 1, 2 to 0, 1 to 0, 0 to 1, 0 to 2, 3 to 0), numbers)
    }

    @Test fun stringListDropsEmptyAndMissing() {
        val o = JSONObject("""{"a": ["x", "", "y"], "b": "x"}""")
        // Empty strings are dropped, a non-array value yields an empty list, and so does a missing
        // key.
        assertEquals(listOf("x", "y"), o.stringList("a"))
        assertEquals(emptyList<String>(), o.stringList("b"))
        assertEquals(emptyList<String>(), o.stringList("c"))
    }

    @Test fun knownNamesListsEachCuratedNameOnce() {
        val entries = listOf(entry("nathanael", "Nathanael"), entry("john1", "John", story = "short"),
            entry("bethel", "Bethel", "place"), entry("john2", "John", story = "the longer one"),
            entry("anna", "Anna"), entry("andrew", "Andrew"))
        // Of the two Johns, only the one with the longer story is listed. Bethel is left out, and
        // the rest are sorted by name.
        assertEquals(listOf("andrew", "anna", "john2", "nathanael"), ids(KnownNames.listed(entries, KnownNames.NEW, "")))
        // "an" keeps Andrew and Anna by prefix and Nathanael by containment, and drops John.
        assertEquals(listOf("andrew", "anna", "nathanael"), ids(KnownNames.listed(entries, KnownNames.NEW, "an")))
        assertEquals(emptyList<String>(), ids(KnownNames.listed(entries, KnownNames.OLD, "")))
    }

    @Test fun toggleStarsAndUnstarsAndPersists() {
        val store = FavoritesStore(RuntimeEnvironment.getApplication())
        // toggle returns the whole new set, adding an absent id and removing a present one.
        assertEquals(setOf("a"), store.toggle("a"))
        assertEquals(setOf("a", "b"), store.toggle("b"))
        assertEquals(setOf("b"), store.toggle("a"))
        // A new store reads the same set, so each toggle is saved.
        assertEquals(setOf("b"), FavoritesStore(RuntimeEnvironment.getApplication()).ids())
    }
}
