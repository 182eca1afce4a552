/*
 * Builds the library list by joining every chord with the current profile's progress and then
 * narrowing it by a case-insensitive name search. Each profile emission restarts the chord and
 * progress subscriptions through flatMapLatest. The query flow is combined downstream of the
 * joined list. Both exposed flows start empty and keep upstream work alive for five seconds after
 * the last collector leaves.
 */
package com.elribex.app.ui.library

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.elribex.app.data.db.ChordEntity
import com.elribex.app.data.repository.ChordRepository
import com.elribex.app.data.repository.ProfileRepository
import com.elribex.app.data.seed.GeneratedChordSeedData

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn

/**
 * Provides the searchable chord library with progress joined per chord,
 * filtered by the current search query.
 */
class LibraryViewModel(
    chordRepository: ChordRepository,
    profileRepository: ProfileRepository
) : ViewModel() {

    /**
     * An empty string counts as blank, so every item shows until a query is set.
     */
    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    /**
     * Null profiles are filtered out, so this stays empty until a profile exists. Chords without a
     * progress row get null progress.
     */
    private val allItems: StateFlow<List<ChordLibraryItem>> =
        profileRepository.observeProfile()
            .filterNotNull()
            .flatMapLatest { profile ->
                combine(
                    chordRepository.observeChords(),
                    chordRepository.observeProgress(profile.id)
                ) { chords, progressList ->
                    val progressMap = progressList.associateBy { it.chordId }
                    chords.map { chord ->
                        ChordLibraryItem(
                            chord    = chord,
                            progress = progressMap[chord.id]
                        )
                    }
                }
            }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    val filteredItems: StateFlow<List<ChordLibraryItem>> =
        combine(allItems, _searchQuery) { items, query ->
            if (query.isBlank()) {
                items
            } else {
                // Substring match: the query "am" matches any name containing "am", "Am" or "AM".
                items.filter { it.chord.displayName.contains(query, ignoreCase = true) }
            }
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /**
     * The query is stored untrimmed, and a whitespace-only query is treated as blank by the
     * filter.
     */
    fun setSearchQuery(query: String) { _searchQuery.value = query }
}

/**
 * Display label for a chord's group: "Tier N" for tiers below 6,
 * otherwise the chord's library group.
 */
fun groupLabelFor(chord: ChordEntity): String =
    if (chord.difficultyGroup < GeneratedChordSeedData.LIBRARY_TIER) "Tier ${chord.difficultyGroup}"
    else chord.libraryGroup
