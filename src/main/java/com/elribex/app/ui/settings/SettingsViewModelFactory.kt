package com.elribex.app.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.elribex.app.ElriBexApp

class SettingsViewModelFactory(private val app: ElriBexApp) : ViewModelProvider.Factory {
    /**
     * Returns SettingsViewModel whatever modelClass is requested, like the other factories.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        SettingsViewModel(app.settingsRepository) as T
}
