package com.example.prueba.ui.components

import androidx.compose.runtime.Composable

/**
 * Especificación de un item del menú.
 */
data class DropdownMenuItem(
    val id: String,
    val label: String,
    val onClick: () -> Unit = {},
    val enabled: Boolean = true,
    val icon: (@Composable () -> Unit)? = null,
    val shortcut: String? = null,
    val variant: DropdownItemVariant = DropdownItemVariant.Default,
    val submenu: List<DropdownMenuItem>? = null,
    val checked: Boolean? = null,
    val radioSelected: Boolean? = null
)
