package com.elribex.app.audio

/**
 * The verdict on one take: whether the chord was heard, the average frame score as confidence
 * (0..1), and how many frames were scored.
 */
data class DetectionOutcome(
    val isMatch: Boolean,
    val confidence: Float,
    val frameCount: Int
)
