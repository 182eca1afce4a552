/*
 * Room row for one chord on one instrument. Its list-typed note template is stored in a column
 * named noteTemplateJson.
 */
package com.elribex.app.data.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "chords")
data class ChordEntity(
    @PrimaryKey val id: String,
    val displayName: String,
    val instrumentType: String,
    val difficultyGroup: Int,
    @ColumnInfo(name = "noteTemplateJson") val noteTemplate: List<Int>,
    val fingeringData: String,
    val libraryGroup: String = "Core"
)
