/*
 * Exercises the repository's unlock and picking rules on a started app. It records attempts for
 * the default profile and reads the unlocked set back from the profile's progress flow.
 */
package com.elribex.app

import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ChordRepositoryRulesTest {
    private val app = startedApp()
    private val chords = app.chordRepository
    private val profileId = runBlocking { app.profileRepository.ensureDefaultProfile().id }
    private val tierOne = listOf("uke_C", "uke_Am", "uke_F", "uke_Am7")

    private fun unlocked() = runBlocking {
        chords.observeProgress(profileId).first().filter { it.unlocked }.map { it.chordId }.toSet()
    }

    private fun play(chordId: String, vararg results: Boolean) = runBlocking {
        results.forEach { chords.recordAttempt(profileId, chordId, it, 0.9f) }
    }

    @Test
    fun threeInARowOnEveryTierOneChordUnlocksTierTwo() {
        tierOne.dropLast(1).forEach { play(it, true, true, true) }
        // Am7 has only two successes at this point, so tier 2 stays locked until the third.
        play("uke_Am7", true, true)
        assertEquals(tierOne.toSet(), unlocked())
        play("uke_Am7", true)
        assertEquals(tierOne.toSet() + setOf("uke_G", "uke_Em", "uke_A", "uke_Dm"), unlocked())
    }

    @Test
    fun fourOfTheLastFiveCountsAsLearnedButFourAttemptsDoNot() {
        tierOne.dropLast(1).forEach { play(it, true, true, true) }
        // Three right out of four attempts is not enough. The next success makes the last five
        // attempts T, T, F, T, T, which is four of five.
        play("uke_Am7", true, true, false, true)
        assertEquals(4, unlocked().size)
        play("uke_Am7", true)
        assertEquals(8, unlocked().size)
    }

    @Test
    fun pickFavoursUntriedAndWeakChordsAndNeverALockedOne() = runBlocking {
        // F and Am7 are always right (weight 0.5 each), Am always missed (3.0), C untried (3.0).
        play("uke_F", true, true)
        play("uke_Am7", true, true)
        play("uke_Am", false, false)
        // The weights total 7, so C and Am together should take 6/7 ≈ 0.857 of 700 picks, and C
        // alone about 3/7, or 300. Any key outside tier 1 would be a locked chord.
        val picks = List(700) { chords.pickNextChord(profileId)!!.id }.groupingBy { it }.eachCount()
        assertEquals(tierOne.toSet(), picks.keys)
        // A tolerance of 0.06 on 700 picks allows about 42 picks either way.
        assertEquals(0.857, (picks["uke_C"]!! + picks["uke_Am"]!!) / 700.0, 0.06)
        assertTrue(picks["uke_C"]!! in 200..400)
    }
}
