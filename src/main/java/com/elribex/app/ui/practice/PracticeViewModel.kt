/*
 * Runs a chord practice session. On creation it seeds chord data, ensures a default profile and
 * its initial unlocks, then picks a chord. `startListening` runs one detection against the current
 * chord, records it, updates the counters and, after a match, pauses before loading another. All
 * screen state flows through a single `StateFlow` that is updated by copying.
 */
package com.elribex.app.ui.practice

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elribex.app.audio.ChordDetectionEngine
import com.elribex.app.audio.DetectionStatus
import com.elribex.app.data.repository.ChordRepository
import com.elribex.app.data.repository.ProfileRepository
import com.elribex.app.data.repository.SettingsRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PracticeViewModel(
    private val chordRepository: ChordRepository,
    private val profileRepository: ProfileRepository,
    private val settingsRepository: SettingsRepository,
    private val detectionEngine: ChordDetectionEngine
) : ViewModel() {

    private val _uiState = MutableStateFlow(PracticeUiState())
    val uiState: StateFlow<PracticeUiState> = _uiState.asStateFlow()

    /**
     * Order matters here. Unlocks need the profile id, and `loadNextChord` returns early unless
     * `profileId` is already in state, so the update must come first.
     */
    init {
        viewModelScope.launch {
            chordRepository.seedIfEmpty()
            val profile = profileRepository.ensureDefaultProfile()
            chordRepository.ensureInitialUnlocks(profile.id)
            _uiState.update { it.copy(profileId = profile.id, hasMicPermission = detectionEngine.hasMicPermission()) }
            loadNextChord()
        }
    }

    fun refreshPermission() {
        _uiState.update { it.copy(hasMicPermission = detectionEngine.hasMicPermission()) }
    }

    fun loadNextChord() {
        // Does nothing until init has stored a profile. Resetting status to Idle clears any shown
        // Result.
        val profileId = _uiState.value.profileId ?: return
        viewModelScope.launch {
            val chord = chordRepository.pickNextChord(profileId)
            _uiState.update { it.copy(currentChord = chord, status = DetectionStatus.Idle) }
        }
    }

    fun startListening() {
        val profileId = _uiState.value.profileId ?: return
        val chord = _uiState.value.currentChord ?: return
        if (!detectionEngine.hasMicPermission()) return
        // Status becomes Listening synchronously, before the launch, so a repeated call during an
        // active listen returns here.
        if (_uiState.value.status is DetectionStatus.Listening) return

        _uiState.update { it.copy(status = DetectionStatus.Listening) }
        viewModelScope.launch {
            // The threshold is read once per attempt, so a change made mid-listen applies from the
            // next attempt.
            val threshold = settingsRepository.matchThreshold.value
            val outcome = detectionEngine.listenFor(chord, threshold)
            chordRepository.recordAttempt(profileId, chord.id, outcome.isMatch, outcome.confidence)
            // For example, with 3 attempts and 1 success, a match gives 4 and 2, while a miss
            // gives 4 and 1.
            _uiState.update {
                it.copy(
                    status = DetectionStatus.Result(outcome),
                    attempts = it.attempts + 1,
                    successes = it.successes + if (outcome.isMatch) 1 else 0
                )
            }
            // After a miss, the Result and the same chord stay in place. Calling `startListening`
            // again retries, since Result is not Listening.
            if (outcome.isMatch) {
                // Keep the match result on screen briefly before moving on
                delay(1200)
                loadNextChord()
            }
        }
    }
}
