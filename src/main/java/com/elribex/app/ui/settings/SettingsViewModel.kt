/*
 * Passes the repository's match threshold straight to the UI, exposing its state flow as is and
 * sending writes directly to the repository.
 */
package com.elribex.app.ui.settings

import androidx.lifecycle.ViewModel
import com.elribex.app.data.repository.SettingsRepository
import kotlinx.coroutines.flow.StateFlow

class SettingsViewModel(
    private val settingsRepository: SettingsRepository
) : ViewModel() {

    val matchThreshold: StateFlow<Float> = settingsRepository.matchThreshold

    fun setMatchThreshold(value: Float) = settingsRepository.setMatchThreshold(value)
}
