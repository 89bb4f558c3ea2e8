package com.example.prueba.ui.components

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// Configuración de dimensiones
data class InputConfig(
    val height: Dp = 56.dp,
    val cornerRadius: Dp = 8.dp,
    val borderWidth: Dp = 1.dp,
    val horizontalPadding: Dp = 16.dp,
    val verticalPadding: Dp = 8.dp,
    val iconSpacing: Dp = 8.dp
)
