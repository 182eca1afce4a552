/*
 * Keeps the match threshold in private shared preferences and mirrors it in a StateFlow for
 * observers. The initial value is read from preferences without clamping, falling back to 0.75.
 * setMatchThreshold clamps a value before storing it and publishing it to the flow.
 */
package com.elribex.app.data.repository

import android.content.Context

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class SettingsRepository(context: Context) {

    private val prefs = context.applicationContext.getSharedPreferences(
        PREFS_NAME,
        Context.MODE_PRIVATE
    )

    private val _matchThreshold = MutableStateFlow(
        prefs.getFloat(KEY_MATCH_THRESHOLD, DEFAULT_THRESHOLD)
    )
    val matchThreshold: StateFlow<Float> = _matchThreshold

    fun setMatchThreshold(value: Float) {
        val clamped = clamp(value)
        // apply() saves in the background, so the flow is updated without waiting for the disk
        // write.
        prefs.edit().putFloat(KEY_MATCH_THRESHOLD, clamped).apply()
        _matchThreshold.value = clamped
    }

    companion object {
        private const val PREFS_NAME = "ukulele_trainer_settings"
        private const val KEY_MATCH_THRESHOLD = "match_threshold"

        const val MIN_THRESHOLD = 0.55f
        const val MAX_THRESHOLD = 0.90f
        const val DEFAULT_THRESHOLD = 0.75f

        /**
         * For example, 0.95 becomes 0.90 and 0.40 becomes 0.55.
         */
        fun clamp(value: Float): Float = value.coerceIn(MIN_THRESHOLD, MAX_THRESHOLD)
    }
}
