/*
 * An immutable snapshot of the practice screen. Profile and chord stay null until loaded, and the
 * counters start at zero.
 */
package com.elribex.app.ui.practice

import com.elribex.app.audio.DetectionStatus
import com.elribex.app.data.db.ChordEntity

data class PracticeUiState(
    val profileId: Long? = null,
    val currentChord: ChordEntity? = null,
    val status: DetectionStatus = DetectionStatus.Idle,
    val attempts: Int = 0,
    val successes: Int = 0,
    val hasMicPermission: Boolean = false
)
