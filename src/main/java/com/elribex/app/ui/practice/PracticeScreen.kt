/*
 * Renders the chord practice screen from one state snapshot that is collected from the view model,
 * and sends button taps back to it as startListening, loadNextChord and refreshPermission calls.
 * The detection status drives two parts of the screen: the animated feedback area, and the label
 * and extra button under the microphone control. The microphone controls appear only once the view
 * model reports that permission is held. Three private composables draw the attempt and correct
 * counters, the pulsing listening indicator and the result banner.
 */
package com.elribex.app.ui.practice

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.elribex.app.audio.DetectionStatus
import com.elribex.app.ui.components.ChordDiagram
import com.elribex.app.ui.components.ChordDiagramSize

/**
 * The main practice screen: shows the current chord target, a big Listen affordance, and live
 * feedback.
 */
@Composable
fun PracticeScreen(viewModel: PracticeViewModel) {
    // collectAsState recomposes the screen on each new uiState emission, so every read below comes
    // from this one snapshot.
    val state by viewModel.uiState.collectAsState()
    // The callback ignores the granted Boolean that the contract returns and asks the view model
    // to refresh instead, so hasMicPermission always comes from the view model and not from this
    // result.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { viewModel.refreshPermission() }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        // Current chord target.
        state.currentChord?.let { chord ->
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = MaterialTheme.shapes.large,
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.primaryContainer
                ),
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top,
                ) {
                    Text(
                        text = chord.displayName,
                        style = MaterialTheme.typography.displayLarge,
                        fontWeight = FontWeight.Bold,
                        color = MaterialTheme.colorScheme.onPrimaryContainer,
                    )
                    // The same fingeringData drives the large diagram under the chord name; while
                    // no chord is set, the card is replaced by the "Tuning up..." text.
                    ChordDiagram(
                        fingering = chord.fingeringData,
                        size = ChordDiagramSize.Large,
                        modifier = Modifier.padding(top = 12.dp),
                    )
                }
            }
        } ?: Text("Tuning up...", style = MaterialTheme.typography.titleMedium)

        // Status / feedback area.
        Box(
            modifier = Modifier
                .padding(vertical = 28.dp),
            contentAlignment = Alignment.Center,
        ) {
            // AnimatedContent animates between the old and new content whenever status changes;
            // statuses other than Listening and Result render nothing, leaving only the padded
            // empty box.
            AnimatedContent(targetState = state.status, label = "status") { status ->
                when (status) {
                    // Listening is matched by equality, while Result is matched by type, so a
                    // Result carrying any outcome reaches the banner branch.
                    DetectionStatus.Listening -> ListeningIndicator()
                    is DetectionStatus.Result -> ResultBanner(
                        isMatch = status.outcome.isMatch,
                        confidence = status.outcome.confidence,
                    )
                    else -> {}
                }
            }
        }

        // Listen / permission affordance.
        if (!state.hasMicPermission) {
            // The system permission dialog opens here, and its answer returns through the launcher
            // callback above, which triggers refreshPermission.
            Button(
                onClick = { permissionLauncher.launch(Manifest.permission.RECORD_AUDIO) },
                shape = MaterialTheme.shapes.extraLarge,
            ) { Text("Allow microphone access to play") }
        } else {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top,
            ) {
                // Copied to a local so the Result checks below can smart-cast; the delegated state
                // property cannot be.
                val status = state.status
                // The button is disabled while Listening, so startListening cannot be issued again
                // during a capture; any other status, including a Result, re-enables it.
                Button(
                    onClick = { viewModel.startListening() },
                    enabled = state.status !is DetectionStatus.Listening,
                    shape = MaterialTheme.shapes.extraLarge,
                ) {
                    Icon(Icons.Filled.Mic, contentDescription = null)
                    // For example, a Result whose outcome is not a match shows "  Try again", and
                    // a match or any other status shows "  Listen"; the leading spaces separate
                    // the text from the icon.
                    Text(
                        text = if (status is DetectionStatus.Result && !status.outcome.isMatch) {
                            "  Try again"
                        } else {
                            "  Listen"
                        }
                    )
                }
                // The "Next chord" button is offered only after a miss, under the same condition
                // as the "Try again" label; after a match, only the Listen button remains.
                if (status is DetectionStatus.Result && !status.outcome.isMatch) {
                    OutlinedButton(
                        onClick = { viewModel.loadNextChord() },
                        shape = MaterialTheme.shapes.extraLarge,
                        modifier = Modifier.padding(top = 8.dp),
                    ) { Text("Next chord") }
                }
            }
        }

        // Simple progress readout.
        Row(
            horizontalArrangement = Arrangement.spacedBy(24.dp),
            verticalAlignment = Alignment.Top,
            modifier = Modifier.padding(top = 24.dp),
        ) {
            // The chips show the view model's attempt and success counts, converted to plain
            // decimal strings.
            StatChip(label = "Attempts", value = state.attempts.toString())
            StatChip(label = "Correct", value = state.successes.toString())
        }
    }
}

/**
 * Shows a bold value above its small label inside a rounded surface-variant chip, and is used for
 * each progress counter.
 */
@Composable
private fun StatChip(label: String, value: String) {
    Surface(
        shape = MaterialTheme.shapes.medium,
        color = MaterialTheme.colorScheme.surfaceVariant,
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(value, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            Text(label, style = MaterialTheme.typography.labelSmall)
        }
    }
}

/**
 * Pulses a microphone circle while listening: the scale runs from 0.85 to 1.15 in 700 ms and then
 * reverses, so one full grow-and-shrink cycle lasts 1400 ms. The infinite transition lives only
 * while AnimatedContent keeps this composable in composition.
 */
@Composable
private fun ListeningIndicator() {
    val transition = rememberInfiniteTransition(label = "listening")
    val scale by transition.animateFloat(
        initialValue = 0.85f,
        targetValue = 1.15f,
        animationSpec = infiniteRepeatable(
            animation = tween(700),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "pulse",
    )
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        // The scale modifier comes before background, so the drawn circle grows and shrinks while
        // the layout slot stays 64 dp and the text below does not move.
        Box(
            modifier = Modifier
                .size(64.dp)
                .scale(scale)
                .background(
                    MaterialTheme.colorScheme.secondary,
                    shape = CircleShape,
                ),
            contentAlignment = Alignment.Center,
        ) {
            // The icon has a null contentDescription, so accessibility services skip it and only
            // the "Listening..." text is announced.
            Icon(
                Icons.Filled.Mic,
                contentDescription = null,
                tint = Color.White,
            )
        }
        Text(
            "Listening...",
            style = MaterialTheme.typography.bodyLarge,
            modifier = Modifier.padding(top = 8.dp),
        )
    }
}

/**
 * Shows the match verdict and the detector's confidence for a finished attempt.
 */
@Composable
private fun ResultBanner(isMatch: Boolean, confidence: Float) {
    val scale by animateFloatAsState(
        targetValue = 1f,
        animationSpec = tween(300),
        label = "resultScale",
    )
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
        modifier = Modifier.scale(scale),
    ) {
        // A match is drawn in the secondary colour and a miss in the error colour; the headline
        // text changes with the same flag.
        Text(
            text = if (isMatch) "Nailed it!" else "Not quite -- try again",
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Bold,
            color = if (isMatch) MaterialTheme.colorScheme.secondary
            else MaterialTheme.colorScheme.error,
        )
        // The confidence is multiplied by 100 and then truncated by toInt, so 0.874 becomes 87.4
        // and displays as "Confidence: 87%".
        Text(
            "Confidence: ${(confidence * 100).toInt()}%",
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}
