/*
 * Holds home-screen progress counters, all defaulting to zero.
 */
package com.elribex.app.ui.home

data class HomeStats(
    val totalChords: Int = 0,
    val unlockedChords: Int = 0,
    val masteredChords: Int = 0,
    val overallAttempts: Int = 0,
    val overallSuccesses: Int = 0,
    val currentTier: Int = 0,
) {
    /**
     * Returns 0 when there are no attempts; 8 of 10 gives 0.8.
     */
    val overallAccuracy: Float
        get() = if (overallAttempts == 0) 0f else overallSuccesses.toFloat() / overallAttempts
}
