/*
 * Builds the practice screen's view model from the app's shared chord, profile and settings
 * repositories plus a chord detection engine.
 */
package com.elribex.app.ui.practice

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.elribex.app.ElriBexApp
import com.elribex.app.audio.ChordDetectionEngine

class PracticeViewModelFactory(
    private val app: ElriBexApp
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Each call creates a new ChordDetectionEngine on the application context, so engines are
        // not shared between view models made here.
        return PracticeViewModel(
            app.chordRepository,
            app.profileRepository,
            app.settingsRepository,
            ChordDetectionEngine(app.applicationContext)
        ) as T
    }
}
