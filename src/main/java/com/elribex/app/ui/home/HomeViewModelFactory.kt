/*
 * Supplies HomeViewModel with the application's chord and profile repositories.
 */
package com.elribex.app.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.elribex.app.ElriBexApp

class HomeViewModelFactory(private val app: ElriBexApp) : ViewModelProvider.Factory {
    /**
     * Every requested class receives a HomeViewModel, cast unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        HomeViewModel(app.chordRepository, app.profileRepository) as T
}
