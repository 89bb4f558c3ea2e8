/*
 * Back arrow for the event form. It turns off the view model's editing mode and then navigates to
 * the event detail screen when editing, or to the timeline otherwise.
 */
package com.example.prueba.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import com.example.prueba.model.Screen
import com.example.prueba.viewmodel.MainViewModel

@Composable
internal fun AddEventBackButton(vm: MainViewModel, isEditing: Boolean) {
    // Editing mode is cleared before navigating, so leaving through this button never leaves the
    // flag set.
    IconButton(onClick = { 
        vm.isEditingMode.value = false
        vm.handleNavigateTo(if (isEditing) Screen.EVENT_DETAIL else Screen.TIMELINE) 
    }) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Volver")
    }
}
