/*
 * Pairs one chord with its progress record, which may be absent.
 */
package com.elribex.app.ui.library

import com.elribex.app.data.db.ChordEntity
import com.elribex.app.data.db.ChordProgressEntity

data class ChordLibraryItem(
    val chord: ChordEntity,
    val progress: ChordProgressEntity?
)
