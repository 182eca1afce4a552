package com.elribex.app

import android.app.Application
import androidx.room.Room
import com.elribex.app.data.db.AppDatabase
import com.elribex.app.data.repository.ChordRepository
import com.elribex.app.data.repository.ProfileRepository
import com.elribex.app.data.repository.SettingsRepository
import com.elribex.app.data.repository.SongRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Holds the database and the repositories that every ViewModel factory takes.
 */
class ElriBexApp : Application() {
    val database: AppDatabase by lazy {
        Room.databaseBuilder(this, AppDatabase::class.java, "elribex.db").build()
    }
    val chordRepository by lazy {
        ChordRepository(database.chordDao(), database.progressDao(), database.attemptLogDao())
    }
    val profileRepository by lazy { ProfileRepository(database.profileDao()) }
    val settingsRepository by lazy { SettingsRepository(this) }
    val songRepository by lazy { SongRepository(database.songDao(), database.chordDao()) }

    /**
     * Seeds the chords and songs, and makes the default profile with its tier-1 unlocks. The screens
     * wait for it, so that whichever opens first finds the data in place.
     */
    lateinit var startup: Job
        private set

    override fun onCreate() {
        super.onCreate()
        startup = MainScope().launch {
            chordRepository.seedIfEmpty()
            songRepository.seedIfEmpty()
            chordRepository.ensureInitialUnlocks(profileRepository.ensureDefaultProfile().id)
        }
    }
}
