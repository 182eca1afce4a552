@file:JvmName("LibraryViewModelKt")

package com.elribex.app.ui.library

import com.elribex.app.data.db.ChordEntity

/**
 * Display label for a chord's group: "Tier N" for tiers below 6,
 * otherwise the chord's library group.
 */
fun groupLabelFor(chord: ChordEntity): String =
    if (chord.difficultyGroup < 6) "Tier ${chord.difficultyGroup}" else chord.libraryGroup
