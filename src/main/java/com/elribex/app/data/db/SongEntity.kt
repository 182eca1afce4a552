package com.elribex.app.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A song in the song library. */
@Entity(tableName = "songs")
data class SongEntity(
    @PrimaryKey val id: String,
    val title: String,
    val attribution: String = "Traditional / Public Domain",
    val difficultyGroup: Int,
)
