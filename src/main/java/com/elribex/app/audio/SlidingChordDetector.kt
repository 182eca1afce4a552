/*
 * Collects per-frame match scores and gives a majority-vote verdict. The scores stay across
 * evaluate calls until reset clears them.
 */
package com.elribex.app.audio

class SlidingChordDetector(
    private val matchThreshold: Double = 0.75
) {
    private val scores = mutableListOf<Double>()

    fun addFrame(frame: FrameResult): SlidingChordDetector {
        scores += frame.score
        return this
    }

    fun reset() {
        scores.clear()
    }

    fun evaluate(): DetectionOutcome {
        if (scores.isEmpty()) return DetectionOutcome(false, 0f, 0)

        val matchedCount = scores.count { it >= matchThreshold }
        // Example with threshold 0.75: scores 0.8, 0.6, 0.9, 0.7 give 2 of 4 matched, which is
        // 0.5, so this is a match with confidence 0.75.
        val detected = matchedCount.toDouble() / scores.size >= 0.5
        val averageScore = scores.average()

        return DetectionOutcome(
            isMatch = detected,
            confidence = averageScore.toFloat(),
            frameCount = scores.size
        )
    }
}
