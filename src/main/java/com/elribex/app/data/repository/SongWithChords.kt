package com.elribex.app.data.repository

import com.elribex.app.data.db.ChordEntity
import com.elribex.app.data.db.SongEntity

/**
 * Pairs a song with the chords that getSongWithChords resolved for it.
 */
data class SongWithChords(
    val song: SongEntity,
    val chords: List<ChordEntity>
)
