/*
 * Creates learner profiles and reads back a single one, chosen by LIMIT 1 without ORDER BY.
 */
package com.elribex.app.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface ProfileDao {
    @Query("SELECT * FROM profiles LIMIT 1")
    suspend fun getFirstProfile(): ProfileEntity?

    @Query("SELECT * FROM profiles LIMIT 1")
    fun observeFirstProfile(): Flow<ProfileEntity?>

    /**
     * Returns the generated row ID.
     */
    @Insert
    suspend fun insert(profile: ProfileEntity): Long
}
