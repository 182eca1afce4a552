/*
 * Renders a searchable list of chords, grouped under sticky headers, with one card per chord.
 * LibraryScreen collects the view model's filteredItems and searchQuery flows and recomposes
 * whenever either emits. Typing is sent to setSearchQuery, and the field shows whatever
 * searchQuery emits back. Items are bucketed by groupLabelFor, emitted group by group in
 * GROUP_ORDER and sorted by chord id. ChordRow draws each one as a diagram, a name, and either a
 * locked badge or attempt counts.
 */
package com.elribex.app.ui.library

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.collectAsState
import com.elribex.app.ui.components.ChordDiagram
import com.elribex.app.ui.components.ChordDiagramSize

/**
 * Fixes the order of the section headers. Items whose label from groupLabelFor is not in this list
 * are never shown, so a new group needs an entry here.
 */
private val GROUP_ORDER = listOf(
    "Tier 1",
    "Tier 2",
    "Tier 3",
    "Tier 4",
    "Tier 5",
    "Triads",
    "Sixths & Sevenths",
    "Extended",
)

/**
 * The opt-in is required because stickyHeader is an experimental foundation API.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun LibraryScreen(viewModel: LibraryViewModel) {
    val items by viewModel.filteredItems.collectAsState()
    val query by viewModel.searchQuery.collectAsState()

    // Bucket items by their group label.
    val grouped = items.groupBy { groupLabelFor(it.chord) }

    Column(modifier = Modifier.fillMaxSize()) {
        // The field is controlled, so its text only changes once setSearchQuery makes searchQuery
        // emit the new value.
        OutlinedTextField(
            value = query,
            onValueChange = viewModel::setSearchQuery,
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            singleLine = true,
            placeholder = { Text("Search chords") },
            leadingIcon = {
                Icon(Icons.Filled.Search, contentDescription = null)
            },
            shape = MaterialTheme.shapes.large,
        )

        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp),
        ) {
            // Walking GROUP_ORDER instead of the map keeps the headers in a fixed order, and the
            // return@forEach skips groups with no items, so no empty header is drawn.
            GROUP_ORDER.forEach { group ->
                val groupItems = grouped[group] ?: return@forEach
                stickyHeader {
                    Surface(
                        color = MaterialTheme.colorScheme.surfaceVariant,
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        Text(
                            text = group,
                            style = MaterialTheme.typography.labelLarge,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                        )
                    }
                }
                // Sort within group by chord id.
                val sortedGroup = groupItems.sortedBy { it.chord.id }
                // Chord ids serve as LazyColumn keys, which must be unique across the whole list
                // and not only within one group; stable keys also let rows keep their identity as
                // the filtered set changes.
                items(sortedGroup, key = { it.chord.id }) { item ->
                    ChordRow(item)
                }
            }
        }
    }
}

@Composable
private fun ChordRow(item: ChordLibraryItem) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp),
        shape = MaterialTheme.shapes.medium,
    ) {
        Row(
            modifier = Modifier.padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            ChordDiagram(
                fingering = item.chord.fingeringData,
                size = ChordDiagramSize.Small,
            )
            // weight(1f) gives this column all the row width left over after the diagram.
            Column(modifier = Modifier.padding(start = 16.dp).weight(1f)) {
                Text(
                    text = item.chord.displayName,
                    style = MaterialTheme.typography.titleLarge,
                )
                val progress = item.progress
                // A missing progress record counts as locked, just like one with unlocked set to
                // false.
                if (progress == null || !progress.unlocked) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(
                            imageVector = Icons.Filled.Lock,
                            contentDescription = "Locked",
                            tint = MaterialTheme.colorScheme.outline,
                            modifier = Modifier.padding(end = 4.dp),
                        )
                        Text(
                            text = "Locked",
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.outline,
                        )
                    }
                } else {
                    // For example, 5 attempts with 3 successes reads "Attempts: 5   Correct: 3".
                    Text(
                        text = "Attempts: ${progress.attempts}   Correct: ${progress.successes}",
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
        }
    }
}
