/*
 * One row per recorded attempt, tied to a profile and chord, with its outcome and confidence.
 */
package com.elribex.app.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "attempt_logs")
data class AttemptLogEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val profileId: Long,
    val chordId: String,
    val timestamp: Long,
    val success: Boolean,
    val confidence: Float
)
