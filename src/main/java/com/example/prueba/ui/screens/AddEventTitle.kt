/*
 * Heading for the event form that reads "Editar Evento" when editing and "Nuevo Evento" otherwise,
 * in large extra-bold text on the background color.
 */
package com.example.prueba.ui.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
internal fun AddEventTitle(isEditing: Boolean) {
    Text(
        if (isEditing) "Editar Evento" else "Nuevo Evento",
        color = MaterialTheme.colorScheme.onBackground,
        fontSize = 22.sp,
        fontWeight = FontWeight.ExtraBold
    )
}
