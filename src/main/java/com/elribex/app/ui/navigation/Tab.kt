/*
 * Defines the app's five navigation tabs as a closed set of singleton objects. Each pairs a route
 * string with a display label and a Material filled icon, so a `when` over `Tab` must handle every
 * case.
 */
package com.elribex.app.ui.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.LibraryMusic
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.QueueMusic
import androidx.compose.material.icons.filled.Settings
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Being sealed, no tabs exist beyond the five objects declared here.
 */
sealed class Tab(val route: String, val label: String, val icon: ImageVector) {
    data object Home : Tab("home", "Home", Icons.Filled.Home)
    data object Practice : Tab("practice", "Practice", Icons.Filled.MusicNote)
    data object Songs : Tab("songs", "Songs", Icons.Filled.QueueMusic)
    data object Library : Tab("library", "Library", Icons.Filled.LibraryMusic)
    data object Settings : Tab("settings", "Settings", Icons.Filled.Settings)
}
