/*
 * Room database that registers six entity tables and exposes five DAO accessors, whose
 * implementations Room generates.
 */
package com.elribex.app.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(
    entities = [
        ProfileEntity::class,
        ChordEntity::class,
        ChordProgressEntity::class,
        AttemptLogEntity::class,
        SongEntity::class,
        SongChordEntity::class
    ],
    version = 1,
    exportSchema = false
)
/**
 * Room stores column types it cannot hold directly, such as ChordEntity's List<Int> note template,
 * through the converters registered here.
 */
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun profileDao(): ProfileDao
    abstract fun chordDao(): ChordDao
    abstract fun progressDao(): ProgressDao
    abstract fun attemptLogDao(): AttemptLogDao
    abstract fun songDao(): SongDao
}
