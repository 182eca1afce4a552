/*
 * Shows nothing until the application's startup job finishes, then a Scaffold whose bottom bar
 * lists the tabs and whose NavHost shows the matching screen. Each bar item marks itself selected
 * by comparing the current back-stack route with its tab's route. Tapping an item navigates so
 * that each tab exists once and gets its saved state back. The screens reach the repositories held
 * by ElriBexApp through ViewModel factories, or directly in the case of Songs.
 */
package com.elribex.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.elribex.app.ui.home.HomeScreen
import com.elribex.app.ui.home.HomeViewModelFactory
import com.elribex.app.ui.library.LibraryScreen
import com.elribex.app.ui.library.LibraryViewModelFactory
import com.elribex.app.ui.navigation.Tab
import com.elribex.app.ui.practice.PracticeScreen
import com.elribex.app.ui.practice.PracticeViewModelFactory
import com.elribex.app.ui.settings.SettingsScreen
import com.elribex.app.ui.settings.SettingsViewModelFactory
import com.elribex.app.ui.songs.SongsScreen

/**
 * The order of this list is the order of the items in the bottom bar.
 */
private val TABS = listOf(Tab.Home, Tab.Practice, Tab.Songs, Tab.Library, Tab.Settings)

/** The launcher activity: a bottom bar of the five tabs over the selected tab's screen. */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast holds only when ElriBexApp is the application class the app runs with.
        val app = application as ElriBexApp
        setContent {
            MaterialTheme {
                // The tabs open once the startup work is done.
                val ready by produceState(app.startup.isCompleted) {
                    // If the job is already done, the initial value is true and this join returns
                    // at once. Otherwise the value flips to true when the job completes, and the
                    // content recomposes into the tabs.
                    app.startup.join()
                    value = true
                }
                // Nothing is drawn while the job runs, so no screen queries the database before
                // the seeding and the default profile are in place.
                if (!ready) return@MaterialTheme
                val navController = rememberNavController()
                // This is null before the NavHost has its first entry, and then no item is
                // selected.
                val route = navController.currentBackStackEntryAsState().value?.destination?.route
                Scaffold(
                    bottomBar = {
                        NavigationBar {
                            TABS.forEach { tab ->
                                NavigationBarItem(
                                    selected = route == tab.route,
                                    onClick = {
                                        navController.navigate(tab.route) {
                                            // Popping back to the start destination keeps the back
                                            // stack one tab deep, so Back from any tab goes to
                                            // Home rather than through every tab visited.
                                            popUpTo(navController.graph.findStartDestination().id) {
                                                // This saves the popped tabs' state so that
                                                // restoreState can bring it back on their next
                                                // visit.
                                                saveState = true
                                            }
                                            // Tapping the tab already shown does not stack a
                                            // second copy of it.
                                            launchSingleTop = true
                                            restoreState = true
                                        }
                                    },
                                    icon = { Icon(tab.icon, contentDescription = null) },
                                    label = { Text(tab.label) },
                                )
                            }
                        }
                    }
                ) { padding ->
                    NavHost(navController, Tab.Home.route, Modifier.padding(padding)) {
                        // viewModel scopes the instance to this back-stack entry, so the factory
                        // built on each recomposition is used only to create the first instance.
                        composable(Tab.Home.route) { HomeScreen(viewModel(factory = HomeViewModelFactory(app))) }
                        composable(Tab.Practice.route) { PracticeScreen(viewModel(factory = PracticeViewModelFactory(app))) }
                        // Songs takes the repository itself and keeps its own state without a
                        // ViewModel.
                        composable(Tab.Songs.route) { SongsScreen(app.songRepository) }
                        composable(Tab.Library.route) { LibraryScreen(viewModel(factory = LibraryViewModelFactory(app))) }
                        composable(Tab.Settings.route) { SettingsScreen(viewModel(factory = SettingsViewModelFactory(app))) }
                    }
                }
            }
        }
    }
}
