/*
 * Drives the real MainActivity under Robolectric through each tab. It checks the seeded counts on
 * Home, the Library's grouping, locks and search, song playback on the test clock, and the
 * Settings slider surviving recreation. Two tests skip the UI and check the grouping of all seed
 * data and the threshold clamp directly. The waits at the start of each UI test cover the startup
 * job, because the tabs appear only once it has finished.
 */
package com.elribex.app

import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.elribex.app.data.repository.SettingsRepository
import com.elribex.app.data.seed.ChordSeedData
import com.elribex.app.data.seed.GeneratedChordSeedData
import com.elribex.app.ui.library.groupLabelFor
import com.elribex.app.ui.songs.SongPlayScreen
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * The 1000dp screen height lets more of each list compose without scrolling.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class AppScreensTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * The wait comes first because the bottom bar appears only after the startup job completes.
     */
    private fun openTab(label: String) {
        compose.waitForText(label)
        compose.onNodeWithText(label).performClick()
    }

    @Test
    fun startShowsTheFiveTabsAndHomeStats() {
        listOf("Home", "Practice", "Songs", "Library", "Settings").forEach { compose.waitForText(it) }
        // 210 is the 18 curated chords plus the 192 generated ones, and the four tier-1 chords
        // start out unlocked.
        compose.waitForText("Total chords: 210")
        compose.onNodeWithText("Unlocked: 4").assertExists()
        compose.onNodeWithText("Current tier: 1").assertExists()
    }

    @Test
    fun libraryGroupsChordsShowsLocksAndSearches() {
        openTab("Library")
        compose.waitForText("Tier 1")
        listOf("C", "Am", "F", "Am7").forEach { compose.onNodeWithText(it).assertExists() }
        // Only unlocked chords show these counters, and exactly the four tier-1 chords are
        // unlocked on a fresh start.
        compose.onAllNodesWithText("Attempts: 0   Correct: 0").assertCountEquals(4)
        // A lazy list composes only the rows near the viewport, so each group header is reached by
        // scrolling rather than looked up directly.
        val list = compose.onNode(hasScrollToNodeAction())
        listOf("Tier 2", "Tier 3", "Tier 4", "Tier 5", "Triads", "Sixths & Sevenths", "Extended")
            .forEach { list.performScrollToNode(hasText(it)) }
        list.performScrollToIndex(0)

        compose.onNode(hasSetTextAction()).performTextInput("Em")
        compose.waitForText("Tier 2")
        // The field, the curated Em (Tier 2) and the generated one (Triads), all locked.
        compose.onAllNodesWithText("Em").assertCountEquals(3)
        compose.onAllNodesWithText("Locked").onFirst().assertExists()
        // No chord matching Em is unlocked, so no row carries counters.
        compose.onAllNodesWithText("Attempts", substring = true).assertCountEquals(0)
        compose.onNodeWithText("Tier 1").assertDoesNotExist()
        // "zz" matches no chord, so every Tier header has to disappear.
        compose.onNode(hasSetTextAction()).performTextReplacement("zz")
        compose.waitUntil { compose.onAllNodesWithText("Tier", substring = true).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun songsListOpensASongThatPlaysStopsAndGoesBack() {
        openTab("Songs")
        listOf("Oh Susanna", "Scarborough Fair", "Amazing Grace").forEach { compose.waitForText(it) }
        compose.onNodeWithText("Aura Lee").performClick()
        compose.waitForText("Play", substring = true)
        // Every node under the scrollable step list is one step, in order, so joining their texts
        // spells out the song.
        val steps = compose.onAllNodes(hasAnyAncestor(hasScrollToIndexAction())).fetchSemanticsNodes()
        assertEquals("C F C G7 C F G7 C", steps.joinToString(" ") { it.config[SemanticsProperties.Text].joinToString() })
        // The current chord is shown large above the steps, so F appears twice until it is current.
        compose.onAllNodesWithText("F").assertCountEquals(2)
        compose.onNodeWithText("Play", substring = true).performClick()
        // 3.1 s on the test clock must bring F, the second step, to the current slot, and the
        // large display adds a third F.
        compose.mainClock.advanceTimeBy(3_100)
        compose.onAllNodesWithText("F").assertCountEquals(3)
        compose.onNodeWithText("Stop", substring = true).performClick()
        // After Stop the clock runs on another 9 s and the count stays at three, so playback no
        // longer advances.
        compose.mainClock.advanceTimeBy(9_000)
        compose.onAllNodesWithText("F").assertCountEquals(3)
        compose.onNodeWithContentDescription("Back").performClick()
        compose.waitForText("Aura Lee")
    }

    @Test
    fun aShorterSongOpenedAfterALongerOneStartsAtItsFirstChord() {
        val songs = startedApp().songRepository
        // Changing this state recomposes the same SongPlayScreen with a new id, which is the case
        // under test.
        var songId by mutableStateOf("song_oh_susanna")
        compose.runOnUiThread { compose.activity.setContent { SongPlayScreen(songs, songId, onBack = {}) } }
        compose.waitForText("Oh Susanna")
        compose.onNodeWithText("Play", substring = true).performClick()
        compose.mainClock.advanceTimeBy(24_100) // on the ninth chord, past Aura Lee's eight
        compose.onNodeWithText("Stop", substring = true).performClick()
        songId = "song_aura_lee"
        compose.waitForText("Aura Lee")
        // Aura Lee's C steps are the first, third, fifth and eighth. An index carried over from Oh
        // Susanna's ninth chord would point past Aura Lee's end.
        compose.onAllNodesWithText("C").assertCountEquals(5) // the four steps and the current chord
    }

    @Test
    fun settingsSliderChangesTheLabelAndSurvivesARestart() {
        openTab("Settings")
        compose.waitForText("Balanced")
        val slider = compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
        // The label follows the slider: progress 0.6 reads Lenient and 0.85 reads Strict.
        // Recreating the activity must bring Strict back from storage.
        slider.performSemanticsAction(SemanticsActions.SetProgress) { it(0.6f) }
        compose.waitForText("Lenient")
        slider.performSemanticsAction(SemanticsActions.SetProgress) { it(0.85f) }
        compose.waitForText("Strict")
        compose.activityRule.scenario.recreate()
        compose.waitForText("Strict")
    }

    @Test
    fun everySeededChordFallsInALibraryGroup() {
        // The five curated tiers sum to 18 and the three generated groups to 192, which matches
        // the 210 on Home.
        val groups = (ChordSeedData.ukuleleChords + GeneratedChordSeedData.chords).groupingBy { groupLabelFor(it) }.eachCount()
        assertEquals(mapOf("Tier 1" to 4, "Tier 2" to 4, "Tier 3" to 3, "Tier 4" to 4, "Tier 5" to 3,
            "Triads" to 72, "Sixths & Sevenths" to 60, "Extended" to 60), groups)
    }

    @Test
    fun thresholdIsClampedAndSaved() {
        // A fresh SettingsRepository reads back what the first one saved, and the two cases show
        // the threshold held within 0.55 to 0.90.
        val settings = SettingsRepository(compose.activity)
        settings.setMatchThreshold(0.95f)
        assertEquals(0.90f, SettingsRepository(compose.activity).matchThreshold.value)
        settings.setMatchThreshold(0.40f)
        assertEquals(0.55f, SettingsRepository(compose.activity).matchThreshold.value)
    }
}
