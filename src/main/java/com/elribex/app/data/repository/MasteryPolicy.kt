package com.elribex.app.data.repository

/**
 * Thresholds for deciding when an item counts as learned:
 * a run of consecutive successes, or a success rate over a recent window of attempts.
 */
object MasteryPolicy {
    const val CONSECUTIVE_TO_LEARN = 3
    const val RECENT_WINDOW = 5
    /**
     * With a window of 5, a 0.80 rate means at least 4 successes out of the last 5 attempts.
     */
    const val RECENT_SUCCESS_RATE_TO_LEARN = 0.80
}
