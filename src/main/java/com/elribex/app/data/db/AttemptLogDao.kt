/*
 * Room DAO that inserts attempt records and reads back one profile's latest attempts for a single
 * chord.
 */
package com.elribex.app.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface AttemptLogDao {
    @Insert
    suspend fun insert(log: AttemptLogEntity)

    @Query("""
        SELECT * FROM attempt_logs
        WHERE profileId = :profileId AND chordId = :chordId
        ORDER BY timestamp DESC
        LIMIT :limit
    """)
    /**
     * Rows come newest first, with at most limit of them.
     */
    suspend fun recentForChord(profileId: Long, chordId: String, limit: Int): List<AttemptLogEntity>
}
