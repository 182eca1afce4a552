/*
 * Runs the Practice tab against a microphone fed with chosen pitch classes. It covers the
 * permission request, a hit, a miss, the effect of the match threshold and the unlocking of tier
 * 2. Each take's verdict is read from the screen, and the stored progress is read back through the
 * repository.
 */
package com.elribex.app

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.elribex.app.data.db.ChordEntity
import com.elribex.app.data.seed.ChordSeedData
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class PracticeTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * This is a getter because the activity exists only once the rule has launched it.
     */
    private val app get() = compose.activity.application as ElriBexApp

    /**
     * Robolectric's shadow application grants the permission without showing any dialog.
     */
    private fun grantMicrophone() = shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)

    /** Opens Practice and returns the tier-1 chord that it shows. */
    private fun openPractice(): ChordEntity {
        compose.waitForText("Practice")
        compose.onNodeWithText("Practice").performClick()
        val tierOne = ChordSeedData.ukuleleChords.filter { it.difficultyGroup == 1 }
        // The pick can be any of the four tier-1 chords, so the test waits up to 10 s for exactly
        // one of their names to show and then uses that chord.
        compose.waitUntil(10_000) { shownChord(tierOne) != null }
        return shownChord(tierOne)!!
    }

    /**
     * singleOrNull returns null when no name or several names match. Text matching is exact, so Am
     * is not found inside Am7.
     */
    private fun shownChord(candidates: List<ChordEntity>) =
        candidates.singleOrNull { compose.onAllNodesWithText(it.displayName).fetchSemanticsNodes().isNotEmpty() }

    private fun listen(pitchClasses: List<Int>, verdict: String) {
        // The microphone input is set before Listen is tapped.
        feedMicrophone(pitchClasses)
        compose.onNodeWithText("Listen", substring = true).performClick()
        compose.waitForText(verdict)
        compose.waitForText("Confidence", substring = true)
    }

    private fun progressOf(chord: ChordEntity) = runBlocking {
        val profile = app.profileRepository.ensureDefaultProfile()
        app.chordRepository.observeProgress(profile.id).first().single { it.chordId == chord.id }
    }

    @Test
    fun withoutPermissionItAsksForTheMicrophoneThenOffersListen() {
        val chord = openPractice()
        compose.onAllNodesWithText("o").onFirst().assertExists() // the diagram's open strings
        compose.onNodeWithText("Allow microphone access to play").performClick()
        // Robolectric records the request without answering it, so the test grants the permission
        // and delivers the result itself.
        val request = shadowOf(compose.activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), request.requestedPermissions.toList())
        grantMicrophone()
        compose.activity.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED)
        )
        compose.waitForText("Listen", substring = true)
        compose.onNodeWithText(chord.displayName).assertExists()
    }

    @Test
    fun playingTheShownChordIsNailedCountedAndMovesOn() {
        grantMicrophone()
        val chord = openPractice()
        listen(pitchClassesOf(chord.noteTemplate), "Nailed it!")
        // Attempts 1 and Correct 1.
        compose.onAllNodesWithText("1").assertCountEquals(2)
        assertEquals(1, progressOf(chord).successes)
        // Idling the main looper for 1.3 s lets the screen's delayed step after a hit run. After
        // it, the verdict clears and Listen returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300))
        compose.waitUntil { compose.onAllNodesWithText("Nailed it!").fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("Listen", substring = true).assertExists()
    }

    @Test
    fun anotherChordIsAMissRecordedWithTryAgainAndNextChord() {
        grantMicrophone()
        val chord = openPractice()
        // B major shares no note with any tier-1 chord.
        listen(listOf(11, 3, 6), "Not quite -- try again")
        compose.onNodeWithText("Try again", substring = true).assertExists()
        compose.onNodeWithText("Next chord").assertExists()
        // The Correct counter stays at 0 while Attempts shows 1.
        compose.onNodeWithText("0").assertExists()
        val progress = progressOf(chord)
        assertEquals(1 to 0, progress.attempts to progress.successes)
    }

    @Test
    fun theSettingsThresholdDecidesABorderlineTake() {
        grantMicrophone()
        // The chord with one extra note scores about 0.87 (triads) or 0.89 (sevenths).
        fun borderline(chord: ChordEntity) =
            pitchClassesOf(chord.noteTemplate).let { pcs -> pcs + (0..11).first { it !in pcs } }
        // The lowest missing pitch class is added to the chord. A triad then scores 3 / (2·√3) ≈
        // 0.866 and a seventh 4 / (√5·2) ≈ 0.894. The default threshold passes both, and 0.90
        // fails both.
        listen(borderline(openPractice()), "Nailed it!")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300))
        // The setting is changed through the repository, and the next take reads the new value.
        app.settingsRepository.setMatchThreshold(0.90f)
        listen(borderline(openPractice()), "Not quite -- try again")
    }

    @Test
    fun masteringEveryTierOneChordUnlocksTierTwoOnHomeAndLibrary() {
        // Waiting for this Home line confirms that the startup job has finished before any
        // progress is written.
        compose.waitForText("Unlocked: 4")
        runBlocking {
            val profileId = app.profileRepository.ensureDefaultProfile().id
            // Three successes in a row master each tier-1 chord, and that unlocks the four tier-2
            // chords.
            ChordSeedData.ukuleleChords.filter { it.difficultyGroup == 1 }
                .forEach { chord -> repeat(3) { app.chordRepository.recordAttempt(profileId, chord.id, true, 0.95f) } }
        }
        compose.waitForText("Unlocked: 8")
        compose.onNodeWithText("Mastered: 4").assertExists()
        compose.onNodeWithText("Current tier: 2").assertExists()
        compose.onNodeWithText("Library").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("Dm")
        compose.waitForText("Tier 2")
        // Dm now shows counters instead of Locked, so it is unlocked.
        compose.onNodeWithText("Attempts: 0   Correct: 0").assertExists()
    }
}
