/*
 * Turns the current profile, the chord catalogue and that profile's progress rows into one live
 * HomeStats value for the home screen. Nothing is computed until a profile is non-null. Each
 * change to chords or progress recomputes the whole summary, which is held as a StateFlow starting
 * from an all-zero HomeStats.
 */
package com.elribex.app.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elribex.app.data.db.ChordProgressEntity
import com.elribex.app.data.repository.ChordRepository
import com.elribex.app.data.repository.MasteryPolicy
import com.elribex.app.data.repository.ProfileRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn

class HomeViewModel(
    chordRepository: ChordRepository,
    profileRepository: ProfileRepository,
) : ViewModel() {

    /**
     * flatMapLatest drops the previous profile's progress stream when the profile changes.
     * WhileSubscribed(5_000) keeps the upstream running for five seconds after the last collector
     * leaves.
     */
    val stats: StateFlow<HomeStats> = profileRepository.observeProfile()
        .filterNotNull()
        .flatMapLatest { profile ->
            combine(
                chordRepository.observeChords(),
                chordRepository.observeProgress(profile.id),
            ) { chords, progress ->
                val unlockedIds = progress.filter { it.unlocked }.map { it.chordId }.toSet()
                // The unlocked count uses distinct chord ids, but mastery and the attempt totals
                // count every row. The tier is the highest difficultyGroup among unlocked chords:
                // unlocked groups 1 and 3 give 3, and no unlocked chords give 0.
                HomeStats(
                    totalChords = chords.size,
                    unlockedChords = unlockedIds.size,
                    masteredChords = progress.count { isApproximatelyMastered(it) },
                    overallAttempts = progress.sumOf { it.attempts },
                    overallSuccesses = progress.sumOf { it.successes },
                    currentTier = chords.filter { it.id in unlockedIds }.maxOfOrNull { it.difficultyGroup } ?: 0,
                )
            }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), HomeStats())

    // The home-screen stats are a coarse overview, so "mastered" here is a
    // simple check: a streak of 3, or at least 80% accuracy over 5+ attempts.
    private fun isApproximatelyMastered(progress: ChordProgressEntity): Boolean =
        progress.consecutiveSuccesses >= MasteryPolicy.CONSECUTIVE_TO_LEARN ||
            (progress.attempts >= MasteryPolicy.RECENT_WINDOW &&
                progress.successes.toDouble() / progress.attempts >= MasteryPolicy.RECENT_SUCCESS_RATE_TO_LEARN)
}
