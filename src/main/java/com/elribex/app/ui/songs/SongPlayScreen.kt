/*
 * Loads one song with its chords from the repository and, while playing, steps through the chords
 * on a fixed timer. Three remembered values (the loaded data, the current chord index and the
 * playing flag) are shared by two effects and the UI. One effect loads the song and resets the
 * index, the second advances the index, and the button toggles playback. No chord content or
 * button is shown until loading gives a non-empty chord list.
 */
package com.elribex.app.ui.songs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.elribex.app.data.repository.SongRepository
import com.elribex.app.data.repository.SongWithChords
import kotlinx.coroutines.delay

/**
 * Each chord stays on screen this long before the timer moves on, so a song with 4 chords loops
 * every 12 seconds.
 */
private const val MILLIS_PER_CHORD = 3000L

@Composable
fun SongPlayScreen(
    songRepository: SongRepository,
    songId: String,
    onBack: () -> Unit
) {
    var songWithChords by remember { mutableStateOf<SongWithChords?>(null) }
    var currentIndex by remember { mutableIntStateOf(0) }
    var isPlaying by remember { mutableStateOf(false) }

    // The title reads "Loading..." until this returns. A new songId triggers a reload, which
    // starts from its first chord.
    LaunchedEffect(songId) {
        songWithChords = songRepository.getSongWithChords(songId)
        currentIndex = 0
    }

    // Keyed on both values, so toggling play or loading new data cancels the running loop and
    // starts a fresh run. Pausing stops the ticking because the new run returns at the isPlaying
    // check.
    LaunchedEffect(isPlaying, songWithChords) {
        val data = songWithChords ?: return@LaunchedEffect
        if (!isPlaying || data.chords.isEmpty()) return@LaunchedEffect
        while (true) {
            delay(MILLIS_PER_CHORD)
            // The modulo wraps to the first chord: with 4 chords, index 3 becomes (3 + 1) % 4 = 0,
            // so playback repeats until stopped.
            currentIndex = (currentIndex + 1) % data.chords.size
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
            }
            Text(
                text = songWithChords?.song?.title ?: "Loading...",
                style = MaterialTheme.typography.titleLarge
            )
        }

        val chords = songWithChords?.chords

        // Guards the indexing below, so nothing from the chord list is read while data is missing
        // or the list is empty.
        if (!chords.isNullOrEmpty()) {
            Text(
                text = songWithChords?.song?.attribution ?: "",
                style = MaterialTheme.typography.labelMedium,
                modifier = Modifier.padding(start = 48.dp, bottom = 16.dp)
            )

            // The index is reset to 0 on each load and only advanced modulo the chord count.
            Text(
                text = chords[currentIndex].displayName,
                style = MaterialTheme.typography.displayLarge,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 24.dp)
            )

            // Progress indicator
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Lists every chord in order and marks the one at currentIndex with the larger
                // headline style and the primary colour.
                items(chords.size) { index ->
                    Text(
                        text = chords[index].displayName,
                        style = if (index == currentIndex) MaterialTheme.typography.headlineSmall
                        else MaterialTheme.typography.bodyMedium,
                        color = if (index == currentIndex) MaterialTheme.colorScheme.primary
                        else MaterialTheme.colorScheme.onSurface,
                        textAlign = TextAlign.Center
                    )
                }
            }

            // Starting playback rewinds to the first chord. Stopping keeps the index, so the last
            // chord reached stays displayed.
            Button(
                onClick = {
                    if (!isPlaying) currentIndex = 0
                    isPlaying = !isPlaying
                },
                modifier = Modifier.padding(top = 24.dp)
            ) {
                Icon(
                    if (isPlaying) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                    contentDescription = null
                )
                // The leading space separates the label from the icon.
                Text(if (isPlaying) " Stop" else " Play")
            }
        }
    }
}
