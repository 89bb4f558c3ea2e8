/*
 * Draws the form's title and description inputs inside the caller's column. Each keystroke is
 * written straight back into the state the caller passed in, and each field is marked as an error
 * only by its own flag.
 */
package com.example.prueba.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun ColumnScope.AddEventFormFields(
    titleError: Boolean,
    descriptionError: Boolean,
    titleState: MutableState<String>,
    descriptionState: MutableState<String>
) {
    ProTextField(
        titleState.value, { titleState.value = it }, "Título del Evento",
        isError = titleError,
        singleLine = true
    )
    Spacer(Modifier.height(16.dp))
    // The description may wrap across lines, but it shows at most 3 lines inside a fixed height of
    // 120 dp.
    ProTextField(
        descriptionState.value, { descriptionState.value = it }, "Descripción", 
        isError = descriptionError,
        singleLine = false,
        maxLines = 3, 
        modifier = Modifier.height(120.dp)
    )
}
