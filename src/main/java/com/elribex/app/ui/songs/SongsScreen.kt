/*
 * Switches between the song list and one song's play screen, with the id of the open song as its
 * only state. Picking a row stores that song's id. The play screen's Back clears the id, which
 * brings the list back.
 */
package com.elribex.app.ui.songs

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.elribex.app.data.repository.SongRepository

/** The song library; choosing a song plays it, and its Back returns here. */
@Composable
fun SongsScreen(songRepository: SongRepository) {
    // rememberSaveable keeps the open song through activity recreation, so a rotation stays on the
    // same song.
    var openSongId by rememberSaveable { mutableStateOf<String?>(null) }
    openSongId?.let { songId ->
        SongPlayScreen(songRepository, songId, onBack = { openSongId = null })
        // Returning here skips composing the list for as long as a song is open.
        return
    }

    // Remembered, so a recomposition keeps collecting the same query instead of starting another.
    val songsFlow = remember(songRepository) { songRepository.observeSongs() }
    val songs by songsFlow.collectAsState(initial = emptyList())
    LazyColumn {
        // Keying rows by id keeps each row's identity when the flow reorders or changes the list.
        items(songs, key = { it.id }) { song ->
            ListItem(
                headlineContent = { Text(song.title) },
                supportingContent = { Text(song.attribution) },
                modifier = Modifier.clickable { openSongId = song.id },
            )
        }
    }
}
