/*
 * Drives the real MainActivity under Robolectric and finds nodes by visible text and content
 * descriptions. Every test first calls loaded, which waits for the bundled index. It then reads
 * the list through rows, which keeps clickable nodes whose merged text has exactly two strings and
 * returns the first string, the name. Tests that recreate the activity check that stars and
 * settings survive it, and systemBack checks what each back press returns to.
 */
package com.solratix.biblenames

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** One test a job of the app, each driving MainActivity on the bundled data as a user would. */
@RunWith(RobolectricTestRunner::class)
class AppTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Polls until an "Aaron" row exists and fails after 10 seconds if it never appears.
     */
    private fun loaded() = rule.waitUntil(10_000) {
        rule.onAllNodesWithText("Aaron").fetchSemanticsNodes().isNotEmpty()
    }

    /** The names of the rows on screen, top to bottom. */
    private fun rows() = rule.onAllNodes(hasClickAction()).fetchSemanticsNodes()
        .mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.map { t -> t.text } }
        .filter { it.size == 2 }.map { it[0] }

    /**
     * onNodeWithText needs exactly one exact match, so tap fails if the text shows twice or not at
     * all.
     */
    private fun tap(text: String) = rule.onNodeWithText(text).performClick()
    private fun clear() = rule.onNodeWithContentDescription("Clear search").performClick()

    /** Letter dividers (and the rail's bubble) showing [letter]; the rail's own letters aside. */
    private fun letters(letter: String) =
        rule.onAllNodes(hasText(letter) and hasContentDescription("Jump to $letter").not())

    private fun back() {
        // Lets pending recomposition and navigation settle so the back press acts on the screen
        // the test just reached.
        rule.waitForIdle()
        rule.activity.onBackPressedDispatcher.onBackPressed()
    }
    /**
     * The search box is the only node with a set-text action; input adds to what it already holds,
     * which is why tests call clear() between searches.
     */
    private fun type(text: String) = rule.onNode(hasSetTextAction()).performTextInput(text)

    /** Searches for [name] and opens its detail once the stories have loaded. */
    private fun open(name: String) {
        // Typing lowercase keeps the field's text from exactly matching the capitalised name, so
        // tap finds only the row.
        type(name.lowercase())
        tap(name)
        // Waits until the "Origin story" text appears, since it can show up after the tap.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Origin story").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test fun startAndBrowse() {
        loaded()
        rule.onNodeWithText("Bible Names").assertIsDisplayed()
        rule.onNodeWithText("a teacher; lofty; mountain of strength").assertIsDisplayed()
        letters("A").assertCountEquals(1)
        assertEquals(listOf("Aaron", "Abraham", "Adam"), rows().take(3))
        listOf("Names", "Known").forEach { rule.onNodeWithText(it).assertIsDisplayed() }
        rule.onNodeWithContentDescription("Starred").assertIsDisplayed()

        // A letter with no names is ignored; a pressed letter shows in the bubble over its header.
        rule.onNodeWithContentDescription("Jump to F").performClick()
        // F has no names, so the list stays at the top.
        assertEquals("Aaron", rows().first())
        // A press held without a release keeps the bubble up, so S shows twice: in the bubble and
        // in its divider.
        rule.onNodeWithContentDescription("Jump to S").performTouchInput { down(center) }
        letters("S").assertCountEquals(2)
        assertEquals("Sarah", rows().first())
        rule.onNodeWithContentDescription("Jump to S").performTouchInput { up() }
        // After the release only the divider is left.
        letters("S").assertCountEquals(1)
    }

    @Test fun searchNames() {
        loaded()
        // Case and punctuation are ignored; starts-with matches come first, by name.
        type("MA")
        assertEquals(listOf("Mark", "Martha", "Mary", "Matthew"), rows().take(4))
        // While searching there are no dividers and the rail is gone.
        letters("M").assertCountEquals(0)
        rule.onAllNodesWithContentDescription("Jump to A").assertCountEquals(0)
        // Known shows its own list rather than "ma" matches, and back on Names Mark leads again,
        // so the Names query survives the switch.
        tap("Known")
        assertEquals(listOf("Andrew", "Gabriel"), rows().take(2))
        tap("Names")
        assertEquals("Mark", rows().first())
        clear()
        // The hyphen is dropped when normalising, so only Bethel matches.
        type("beth-el")
        assertEquals(listOf("Bethel"), rows())
        clear()
        assertTrue(rows().size > 1)
        type("xyz")
        rule.onNodeWithText("No names match.").assertIsDisplayed()
    }

    @Test fun filterByKind() {
        loaded()
        tap("Places")
        // Dan is both person and place, so it lists under Places and People.
        assertEquals(listOf("Bethel", "Bethlehem", "Dan"), rows().take(3))
        tap("People")
        rule.onNodeWithContentDescription("Jump to D").performClick()
        assertEquals(listOf("Dan", "Daniel", "David"), rows().take(3))
        tap("Known")
        // The People and Places filters are gone on the Known tab.
        rule.onAllNodesWithText("People").assertCountEquals(0)
    }

    @Test fun wellKnown() {
        loaded()
        tap("Known")
        rule.onNodeWithText("Well Known").assertIsDisplayed()
        assertEquals(listOf("Andrew", "Gabriel"), rows().take(2))
        letters("A").assertCountEquals(1)
        type("jo")
        // One John, the record with the longer story; Mark by its alias John Mark.
        assertEquals(listOf("John", "Mark"), rows())
        // The "jo" query still applies under the Old Testament filter.
        tap("Old Testament")
        assertEquals(listOf("Joseph", "Joshua"), rows())
    }

    @Test fun starNames() {
        loaded()
        rule.onNodeWithContentDescription("Star Aaron").performClick()
        // Recreating the activity shows the star is stored, not just held in memory.
        rule.activityRule.scenario.recreate()
        loaded()
        rule.onNodeWithContentDescription("Starred").performClick()
        assertEquals(listOf("Aaron"), rows())
        rule.onNodeWithContentDescription("Remove star").performClick()
        // Unstarring on the Starred tab removes the row at once and leaves the empty message.
        rule.onNodeWithText("Star a name and it stays on this tab.").assertIsDisplayed()
    }

    @Test fun readName() {
        loaded()
        open("Bethel")
        listOf("the house of God", "Place", "Origin", "Hebrew beth el, 'house of God'.",
            "Genesis 28:10-19\n1 Kings 12:28-29", "Also called", "Beth-el, Luz", "Similar names",
        ).forEach { rule.onNodeWithText(it).assertExists() }
        rule.onNodeWithContentDescription("Star").performClick()
        rule.onNodeWithContentDescription("Remove star").assertExists()
        // The similar names can lie below the fold, so the row is scrolled into view before the
        // tap.
        rule.onNodeWithText("Bethlehem").performScrollTo().performClick()
        rule.onNodeWithText("house of bread").assertExists()
        rule.onNodeWithContentDescription("Back").performClick()
        // One Back lands on the list with the "bethel" search kept, and the star set on the detail
        // page is still set.
        assertEquals(listOf("Bethel"), rows())
        rule.onNodeWithContentDescription("Remove star").assertExists()
    }

    @Test fun blankStoryAndOrigin() {
        loaded()
        open("Timotheus")
        // A substring match is used, with the typographic apostrophe as written in the app's text.
        rule.onNodeWithText("Easton’s dictionary has no article", substring = true).assertExists()
        rule.onNodeWithContentDescription("Back").performClick()
        clear()
        open("Jericho")
        rule.onNodeWithText("Common modern forms").assertDoesNotExist()
        // Jericho has no origin or modern forms, so those sections are left out rather than shown
        // empty.
        rule.onAllNodesWithText("Origin").assertCountEquals(0)
    }

    @Test fun settings() {
        loaded()
        rule.onNodeWithContentDescription("Settings").performClick()
        // Tapping the label flips the switch because the whole row toggles.
        tap("Letter dividers in the list")
        tap("Numbers in the list")
        rule.activityRule.scenario.recreate()
        // After recreation the app is still on Settings with the switch on.
        rule.onNodeWithText("Numbers in the list").assertIsOn()
        rule.onNodeWithContentDescription("Back").performClick()
        loaded()
        letters("A").assertCountEquals(0)
        rule.onNodeWithText("A1").assertIsDisplayed()
        tap("Places")
        // List rows merge their texts, so the lone "D1" nodes are counted in the unmerged tree.
        rule.onAllNodesWithText("D1", useUnmergedTree = true).assertCountEquals(2)
        tap("Dan")
        rule.onNodeWithText("Person D1 · Place D1").assertExists()
    }

    @Test fun systemBack() {
        loaded()
        rule.onNodeWithContentDescription("Settings").performClick()
        back()
        tap("Aaron")
        rule.onNodeWithText("a teacher; lofty; mountain of strength").assertIsDisplayed()
        back()
        assertEquals("Aaron", rows().first())
        back()
        // A back press on the list finishes the activity.
        assertTrue(rule.activity.isFinishing)
    }
}
