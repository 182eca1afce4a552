/*
 * Draws a four-string chord chart from a comma-separated list of frets. It has a row of
 * open-string markers, then a square canvas of strings, fret lines and finger dots, then a
 * starting-fret label when the chord sits away from the nut. The lowest and highest fretted values
 * set the start fret and the number of rows. The canvas and the label both read these values.
 */
package com.elribex.app.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlin.math.max

@Composable
fun ChordDiagram(
    fingering: String,
    modifier: Modifier = Modifier,
    size: ChordDiagramSize = ChordDiagramSize.Large,
) {
    val frets = remember(fingering) {
        // Entries that do not parse as integers are dropped, so "0,x,2,3" yields only three
        // values.
        fingering.split(",").mapNotNull { it.trim().toIntOrNull() }
    }
    // Any count other than exactly four values renders nothing at all.
    if (frets.size != 4) return // guard against malformed data

    val nonZero = frets.filter { it > 0 }
    // With every string open, start defaults to 1 and end to 0. For example, "0,0,0,0" gives
    // rawSpan -1, a span of 4 and a nut.
    val startFret = if (nonZero.isEmpty()) 1 else nonZero.min()
    val endFret = if (nonZero.isEmpty()) 0 else nonZero.max()
    val rawSpan = endFret - startFret
    // At least four fret rows are always shown. For example, "0,2,3,2" gives start 2, end 3,
    // rawSpan 1, spanFrets 4 and totalFrets 5.
    val spanFrets = max(4, rawSpan)
    val startsAtNut = startFret <= 1
    // The extra row keeps a dot at endFret inside the grid, because its row index rawSpan is never
    // above spanFrets.
    val totalFrets = spanFrets + 1

    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        // Header: open-string indicators for each of the 4 columns.
        Row(
            modifier = Modifier.width(size.gridSize),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top,
        ) {
            frets.forEach { fret ->
                val label = if (fret == 0) "o" else ""
                Text(
                    label,
                    modifier = Modifier.width(size.gridSize / 4),
                    style = MaterialTheme.typography.labelSmall,
                    textAlign = TextAlign.Center,
                )
            }
        }

        Canvas(modifier = Modifier.size(size.gridSize, size.gridSize)) {
            val columnW = this.size.width / 4f
            // Row height divides the fixed square by totalFrets, so a wider span makes rows
            // shorter instead of enlarging the canvas.
            val rowH = this.size.height / totalFrets
            val strokeColor = Color.Gray
            val dotColor = Color(0xFF1B5E20)

            // Vertical strings.
            for (c in 0 until 4) {
                val x = columnW * (c + 0.5f)
                drawLine(strokeColor, Offset(x, 0f), Offset(x, this.size.height), strokeWidth = 2f)
            }

            // Horizontal frets (and the nut if this chord is near the neck head).
            for (r in 0..totalFrets) {
                val y = rowH * r
                // Only the top line is thickened, and only when the chart begins at fret 1 or
                // lower.
                val isNut = r == 0 && startsAtNut
                drawLine(
                    strokeColor,
                    Offset(columnW * 0.5f, y),
                    Offset(columnW * 3.5f, y),
                    strokeWidth = if (isNut) 7f else 2f,
                    cap = StrokeCap.Round,
                )
            }

            // Finger dots for every string that is not played open.
            frets.forEachIndexed { colIndex, fret ->
                if (fret == 0) return@forEachIndexed
                // For example, fret 3 with startFret 2 is row 1, so its dot is centred 1.5 row
                // heights down.
                val row = fret - startFret // 0-based index within the drawn span
                val cx = columnW * (colIndex + 0.5f)
                val cy = rowH * (row + 0.5f)
                drawCircle(
                    color = dotColor,
                    radius = columnW * 0.32f,
                    center = Offset(cx, cy),
                )
            }
        }

        // Charts away from the nut get a position label, such as "2fr" for "0,2,3,2".
        if (!startsAtNut) {
            Text(
                "${startFret}fr",
                modifier = Modifier.padding(top = 2.dp),
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}
