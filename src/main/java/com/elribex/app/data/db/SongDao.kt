/*
 * Stores songs and their ordered chord steps, lists songs by difficultyGroup, and returns one
 * song's steps sorted by orderIndex.
 */
package com.elribex.app.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface SongDao {
    /**
     * REPLACE overwrites any row with the same key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSongs(songs: List<SongEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSongChords(songChords: List<SongChordEntity>)

    @Query("SELECT * FROM songs ORDER BY difficultyGroup ASC")
    fun observeAllSongs(): Flow<List<SongEntity>>

    @Query("SELECT * FROM song_chords WHERE songId = :songId ORDER BY orderIndex ASC")
    suspend fun getSongChords(songId: String): List<SongChordEntity>

    /**
     * Zero when no songs are stored.
     */
    @Query("SELECT COUNT(*) FROM songs")
    suspend fun count(): Int
}
