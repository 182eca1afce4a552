/*
 * Room DAO for the chord catalogue: a live per-instrument list, a row count, bulk insert, and
 * lookup by id.
 */
package com.elribex.app.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface ChordDao {
    @Query("SELECT * FROM chords WHERE instrumentType = :instrument ORDER BY difficultyGroup, displayName")
    fun observeByInstrument(instrument: String): Flow<List<ChordEntity>>

    @Query("SELECT COUNT(*) FROM chords")
    suspend fun count(): Int

    /**
     * REPLACE overwrites any row with the same id, so inserting the same set again does not fail.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(chords: List<ChordEntity>)

    @Query("SELECT * FROM chords WHERE id = :id")
    suspend fun getById(id: String): ChordEntity?
}
