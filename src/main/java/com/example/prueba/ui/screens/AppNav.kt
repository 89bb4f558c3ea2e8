/*
 * Chooses which screen to draw from the view model's current screen state, inside an edge-to-edge
 * wrapper, and supplies a centered spinner for the loading state. AppNav collects currentScreen as
 * Compose state, so each new value recomposes and swaps the screen, while the editing mode and
 * selected class are read directly when their screens are drawn.
 */
package com.example.prueba.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.example.prueba.model.Screen
import com.example.prueba.ui.theme.AppColors
import com.example.prueba.viewmodel.MainViewModel

@Composable
fun AppNav(vm: MainViewModel) {
    // Collecting the flow as state makes every new screen value trigger recomposition.
    val currentScreen by vm.currentScreen.collectAsState()

    // The padding values are not applied, so the Box spans the full area.
    EdgeToEdgeScreen { paddingValues ->
        // Renders the active screen according to the view model's state
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Any screen value not listed here leaves the Box empty.
            when (currentScreen) {
                Screen.LOADING -> LoadingScreen()
                Screen.WELCOME -> WelcomeScreen(vm)
                Screen.REGISTER_STUDENT -> RegisterStudentScreen(vm)
                Screen.REGISTER_TEACHER -> RegisterTeacherScreen(vm)
                Screen.CLASSES -> ClassesScreen(vm)
                Screen.TIMELINE -> TimelineScreen(vm)
                Screen.ADD_EVENT -> AddEventScreen(vm, vm.isEditingMode.value)
                Screen.GAMES -> GamesScreen(vm)
                Screen.SETTINGS -> SettingsScreen(vm)
                Screen.EVENT_DETAIL -> EventDetailScreen(vm)
                Screen.CLASS_MEMBERS -> {
                    // With no selected class, this screen draws nothing.
                    vm.selectedClass.value?.let { cls ->
                        ClassMembersScreen(cls, vm)
                    }
                }
                Screen.ADMIN_CODES -> AdminCodesScreen(vm)
                else -> {}
            }
        }
    }
}

@Composable
fun LoadingScreen() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.lightBlueBackground),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(color = AppColors.mediumBlue)
    }
}
