/*
 * Fixed button sizes, each pairing a height with horizontal padding.
 */
package com.example.prueba.ui.components

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

sealed class ButtonSize(val height: Dp, val horizontalPadding: Dp) {
    object Default : ButtonSize(36.dp, 16.dp)
    object Small : ButtonSize(32.dp, 12.dp)
    object Large : ButtonSize(40.dp, 24.dp)
    /**
     * Icon keeps the default 36dp height but uses zero horizontal padding.
     */
    object Icon : ButtonSize(36.dp, 0.dp)
}
