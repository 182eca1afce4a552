/*
 * Stores one row of mastery counters per profile and chord, keyed by the pair, so each profile
 * holds at most one row per chord.
 */
package com.elribex.app.data.db

import androidx.room.Entity
import androidx.room.ForeignKey

/** Per-profile, per-chord mastery data. */
@Entity(
    tableName = "chord_progress",
    primaryKeys = ["profileId", "chordId"],
    foreignKeys = [
        ForeignKey(
            entity = ProfileEntity::class,
            parentColumns = ["id"],
            childColumns = ["profileId"],
            onDelete = ForeignKey.CASCADE,
        )
    ]
)
/**
 * Deleting a profile cascades to its rows here.
 */
data class ChordProgressEntity(
    val profileId: Long,
    val chordId: String,
    val attempts: Int = 0,
    val successes: Int = 0,
    val consecutiveSuccesses: Int = 0,
    val unlocked: Boolean = false,
    val lastAttemptAt: Long? = null,
)
