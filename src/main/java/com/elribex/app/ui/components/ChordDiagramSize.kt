/*
 * Two fixed square edge lengths for a chord diagram's grid.
 */
package com.elribex.app.ui.components

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

enum class ChordDiagramSize(val gridSize: Dp) {
    Small(56.dp),
    Large(120.dp),
}
