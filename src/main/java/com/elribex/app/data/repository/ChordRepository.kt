/*
 * Keeps a chord-practice progression for each profile. It seeds the chord table once and gives a
 * new profile the tier-1 ukulele chords. It then picks the next chord by weighted random choice
 * over unlocked chords and records each attempt. Recording an attempt appends a log row, updates
 * that chord's counters, then checks whether every chord in the highest unlocked tier is learned
 * and, if so, unlocks the next tier. Progress reads take the first emission of the observed flows,
 * so they act as one-off snapshots.
 */
package com.elribex.app.data.repository

import com.elribex.app.data.db.AttemptLogDao
import com.elribex.app.data.db.AttemptLogEntity
import com.elribex.app.data.db.ChordDao
import com.elribex.app.data.db.ChordEntity
import com.elribex.app.data.db.ChordProgressEntity
import com.elribex.app.data.db.ProgressDao
import com.elribex.app.data.seed.ChordSeedData
import com.elribex.app.data.seed.GeneratedChordSeedData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlin.random.Random

class ChordRepository(
    private val chordDao: ChordDao,
    private val progressDao: ProgressDao,
    private val attemptLogDao: AttemptLogDao
) {
    suspend fun seedIfEmpty() {
        if (chordDao.count() == 0) {
            // The count check means seeding happens only on an empty table, so later calls insert
            // nothing.
            chordDao.insertAll(ChordSeedData.ukuleleChords + GeneratedChordSeedData.chords)
        }
    }

    suspend fun ensureInitialUnlocks(profileId: Long) {
        val existing = progressDao.observeForProfile(profileId).first()
        // Any progress row, locked or not, means the profile is already set up and is left
        // untouched.
        if (existing.isNotEmpty()) return

        // Only the hand-written ukulele list is scanned here, so generated chords never start
        // unlocked.
        ChordSeedData.ukuleleChords
            .filter { it.difficultyGroup == 1 }
            .forEach { chord ->
                progressDao.upsert(
                    ChordProgressEntity(
                        profileId = profileId,
                        chordId = chord.id,
                        unlocked = true
                    )
                )
            }
    }

    fun observeChords(instrument: String = ChordSeedData.UKULELE): Flow<List<ChordEntity>> =
        chordDao.observeByInstrument(instrument)

    fun observeProgress(profileId: Long): Flow<List<ChordProgressEntity>> =
        progressDao.observeForProfile(profileId)

    suspend fun pickNextChord(profileId: Long): ChordEntity? {
        val progress = progressDao.observeForProfile(profileId).first()
            .filter { it.unlocked }
        if (progress.isEmpty()) return null

        val weighted = progress.map { it to weightFor(it) }
        val total = weighted.sumOf { it.second }

        // The roll is uniform in [0, total) and each weight is subtracted until it reaches zero.
        // With weights 3.0, 0.5 and 3.0 (total 6.5) and a roll of 4.0, the steps are 1.0, 0.5 and
        // -2.5, so the third chord is chosen.
        var roll = Random.nextDouble() * total
        // This falls back to the last chord if rounding leaves the roll just above zero after
        // every weight.
        var selected = weighted.last().first
        for ((item, weight) in weighted) {
            roll -= weight
            if (roll <= 0) {
                selected = item
                break
            }
        }

        return chordDao.getById(selected.chordId)
    }

    // Untried chords get the highest weight; the weight falls as the success rate rises.
    private fun weightFor(progress: ChordProgressEntity): Double {
        if (progress.attempts == 0) return 3.0
        // With 2 successes in 4 attempts the factor is 0.5 and the weight is 1.75. All successes
        // give 0.5, and all failures give 3.0, the same as an untried chord.
        val successFactor = 1.0 - progress.successes.toDouble() / progress.attempts.toDouble()
        return 0.5 + (successFactor * 2.5)
    }

    suspend fun recordAttempt(
        profileId: Long,
        chordId: String,
        success: Boolean,
        confidence: Float
    ) {
        attemptLogDao.insert(
            AttemptLogEntity(
                profileId = profileId,
                chordId = chordId,
                timestamp = System.currentTimeMillis(),
                success = success,
                confidence = confidence
            )
        )

        // A chord with no row gets a new unlocked row, so recording it unlocks it.
        val current = progressDao.getOne(profileId, chordId) ?: ChordProgressEntity(
            profileId = profileId,
            chordId = chordId,
            unlocked = true
        )

        val updated = current.copy(
            attempts = current.attempts + 1,
            successes = current.successes + if (success) 1 else 0,
            consecutiveSuccesses = if (success) current.consecutiveSuccesses + 1 else 0,
            lastAttemptAt = System.currentTimeMillis()
        )
        progressDao.upsert(updated)

        // This runs after the upsert, so the tier check sees the new counters.
        maybeUnlockNextTier(profileId)
    }

    /**
     * Evaluates mastery status for a chord.
     */
    private suspend fun isLearned(profileId: Long, chordId: String, progress: ChordProgressEntity): Boolean {
        if (progress.consecutiveSuccesses >= MasteryPolicy.CONSECUTIVE_TO_LEARN) return true
        val recentAttempts = attemptLogDao.recentForChord(profileId, chordId, MasteryPolicy.RECENT_WINDOW)
        // With fewer logged attempts than the window, the rate rule cannot mark a chord learned.
        if (recentAttempts.size >= MasteryPolicy.RECENT_WINDOW) {
            val successRate = recentAttempts.count { it.success }.toDouble() / recentAttempts.size.toDouble()
            if (successRate >= MasteryPolicy.RECENT_SUCCESS_RATE_TO_LEARN) return true
        }
        return false
    }

    private suspend fun maybeUnlockNextTier(profileId: Long) {
        val chords = chordDao.observeByInstrument(ChordSeedData.UKULELE).first()
        val chordsByTier = chords.groupBy { it.difficultyGroup }
        
        // Find the highest tier that has at least one unlocked chord
        val allProgress = progressDao.observeForProfile(profileId).first().filter { it.unlocked }
        val unlockedChordIds = allProgress.map { it.chordId }.toSet()
        val unlockedChords = chords.filter { it.id in unlockedChordIds }
        
        // With no unlocked ukulele chords there is no tier to advance from. Only the highest
        // unlocked tier is judged, so unlearned chords in lower tiers do not block unlocking.
        val maxCurrentTier = unlockedChords.maxOfOrNull { it.difficultyGroup } ?: return
        val nextTier = maxCurrentTier + 1
        val nextTierChords = chordsByTier[nextTier] ?: return

        // Check if all current tier chords are learned
        val currentTierChords = chordsByTier[maxCurrentTier] ?: emptyList()
        val allLearned = currentTierChords.all { chord ->
            val prog = progressDao.getOne(profileId, chord.id)
            // A chord in the tier with no progress row counts as not learned.
            prog != null && isLearned(profileId, chord.id, prog)
        }

        if (!allLearned) return

        // Unlock chords in the next tier
        nextTierChords.forEach { chord ->
            val existing = progressDao.getOne(profileId, chord.id)
            // Only missing or locked rows are changed, and existing counters are kept through
            // copy.
            if (existing == null) {
                progressDao.upsert(
                    ChordProgressEntity(
                        profileId = profileId,
                        chordId = chord.id,
                        unlocked = true
                    )
                )
            } else if (!existing.unlocked) {
                progressDao.upsert(existing.copy(unlocked = true))
            }
        }
    }
}
