/*
 * Creates the library view model from the application's shared repositories.
 */
package com.elribex.app.ui.library

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.elribex.app.ElriBexApp

class LibraryViewModelFactory(
    private val app: ElriBexApp
) : ViewModelProvider.Factory {
    /**
     * modelClass is not checked, and the result is cast unchecked to T.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        LibraryViewModel(app.chordRepository, app.profileRepository) as T
}
