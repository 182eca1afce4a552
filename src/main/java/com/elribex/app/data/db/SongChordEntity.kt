package com.elribex.app.data.db

import androidx.room.Entity

/** An ordered chord step within a song. */
@Entity(tableName = "song_chords", primaryKeys = ["songId", "orderIndex"])
data class SongChordEntity(
    val songId: String,
    val orderIndex: Int,
    val chordId: String,
    val beat: Int,
)
