package com.elribex.app.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * libraryGroup is "Core" when a caller omits it.
 */
@Entity(tableName = "chords")
data class ChordEntity(
    @PrimaryKey val id: String,
    val name: String,
    val instrument: String,
    val tier: Int,
    val chromaTemplate: List<Int>,
    val fingering: String,
    val libraryGroup: String = "Core"
)
