/*
 * Shows a settings page with one slider that sets how strict microphone chord matching is. The
 * slider and its label read the threshold from SettingsViewModel's state flow and send each change
 * back through it, so both redraw when the stored value changes.
 */
package com.elribex.app.ui.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.elribex.app.data.repository.SettingsRepository

@Composable
fun SettingsScreen(viewModel: SettingsViewModel) {
    // Collecting the flow as Compose state makes a change to the threshold redraw this screen.
    val threshold by viewModel.matchThreshold.collectAsState()

    Column(modifier = Modifier.fillMaxSize().padding(24.dp)) {
        Text(
            "Microphone strictness",
            style = MaterialTheme.typography.titleLarge
        )
        Text(
            "If chords you play correctly keep getting marked wrong, lower this. " +
                    "If wrong chords keep passing, raise it.",
            modifier = Modifier.padding(top = 8.dp, bottom = 16.dp),
            style = MaterialTheme.typography.bodyMedium
        )
        Text(
            strictnessLabel(threshold),
            style = MaterialTheme.typography.bodyLarge
        )
        // The slider's range comes from the repository's limits, and each drag step writes the
        // value at once.
        Slider(
            value = threshold,
            onValueChange = { viewModel.setMatchThreshold(it) },
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
            valueRange = SettingsRepository.MIN_THRESHOLD..SettingsRepository.MAX_THRESHOLD
        )
    }
}

/**
 * Maps the threshold to a label: 0.7 is not below 0.65 but is below 0.8, so it reads Balanced;
 * exactly 0.8 reads Strict.
 */
private fun strictnessLabel(threshold: Float): String =
    when {
        threshold < 0.65f -> "Lenient"
        threshold < 0.8f -> "Balanced"
        else -> "Strict"
    }
