/*
 * Selection callback that stores the chosen color in the given state, so Compose recomposes
 * whatever reads it.
 */
package com.example.prueba.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

internal class SelectedColorSetter(private val selectedColorState: MutableState<Color>) : (Color) -> Unit {
    override fun invoke(it: Color) {
        selectedColorState.value = it
    }
}
