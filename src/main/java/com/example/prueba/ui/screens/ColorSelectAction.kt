/*
 * Zero-argument click handler that hands one fixed color to the selection callback.
 */
package com.example.prueba.ui.screens

import androidx.compose.ui.graphics.Color

internal class ColorSelectAction(
    private val onColorSelected: (Color) -> Unit,
    private val color: Color
) : () -> Unit {
    override fun invoke() {
        onColorSelected(color)
    }
}
