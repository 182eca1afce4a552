/*
 * Reads a profile's chord progress as a live list or a single row, and replaces rows whole on
 * write.
 */
package com.elribex.app.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface ProgressDao {
    /**
     * Re-emits whenever chord_progress changes.
     */
    @Query("SELECT * FROM chord_progress WHERE profileId = :profileId")
    fun observeForProfile(profileId: Long): Flow<List<ChordProgressEntity>>

    /**
     * Null when the pair has no row yet.
     */
    @Query("SELECT * FROM chord_progress WHERE profileId = :profileId AND chordId = :chordId")
    suspend fun getOne(profileId: Long, chordId: String): ChordProgressEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(progress: ChordProgressEntity)
}
