package com.elribex.app.audio

/** Where the practice screen stands with the microphone. */
sealed interface DetectionStatus {
    data object Idle : DetectionStatus
    data object Listening : DetectionStatus
    data class Result(val outcome: DetectionOutcome) : DetectionStatus
}
