/*
 * Shows the progress figures from HomeViewModel's stats as a column of text lines, redrawn
 * whenever that flow emits.
 */
package com.elribex.app.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun HomeScreen(viewModel: HomeViewModel) {
    // collectAsState with no initial value works only on a StateFlow, so stats always has a
    // current value and never starts out empty.
    val stats by viewModel.stats.collectAsState()

    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text("Your progress", style = MaterialTheme.typography.titleLarge)
        Text("Total chords: ${stats.totalChords}")
        Text("Unlocked: ${stats.unlockedChords}")
        Text("Mastered: ${stats.masteredChords}")
        Text("Attempts: ${stats.overallAttempts}")
        // Accuracy is truncated to a whole percent, so 2 of 3 shows as 66%.
        Text("Correct: ${stats.overallSuccesses} (${(stats.overallAccuracy * 100).toInt()}%)")
        // The tier starts at 1 and rises to 2 once every tier-1 chord is mastered, as the practice
        // tests check.
        Text("Current tier: ${stats.currentTier}")
    }
}
