/*
 * Seeds songs and their chord links into the database when it holds no songs, exposes the song
 * list as a flow, and builds a song with its chords in order.
 */
package com.elribex.app.data.repository

import com.elribex.app.data.db.ChordDao
import com.elribex.app.data.db.SongDao
import com.elribex.app.data.db.SongEntity
import com.elribex.app.data.seed.SongSeedData

import kotlinx.coroutines.flow.Flow

class SongRepository(
    private val songDao: SongDao,
    private val chordDao: ChordDao
) {
    suspend fun seedIfEmpty() {
        if (songDao.count() == 0) {
            songDao.insertSongs(SongSeedData.songs)
            songDao.insertSongChords(SongSeedData.songChords)
        }
    }

    fun observeSongs(): Flow<List<SongEntity>> = songDao.observeAllSongs()

    suspend fun getSongWithChords(songId: String): SongWithChords? {
        // The song comes from the in-memory seed list rather than the database, so only seeded ids
        // resolve.
        val song = SongSeedData.songs.find { it.id == songId } ?: return null
        val links = songDao.getSongChords(songId).sortedBy { it.orderIndex }
        // Links whose chord id has no stored chord are dropped, so this list can be shorter than
        // the links.
        val chords = links.mapNotNull { link -> chordDao.getById(link.chordId) }
        return SongWithChords(song = song, chords = chords)
    }
}
