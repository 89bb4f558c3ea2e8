/*
 * Describes one context-menu entry; the nullable checked, radioSelected and submenu fields pick
 * its row kind in that order, otherwise it renders as a plain row.
 */
package com.example.prueba.ui.components

import androidx.compose.runtime.Composable

data class ContextMenuItem(
    val id: String,
    val label: String,
    val onClick: () -> Unit = {},
    val enabled: Boolean = true,
    val icon: (@Composable () -> Unit)? = null,
    val shortcut: String? = null,
    val variant: ContextMenuItemVariant = ContextMenuItemVariant.Default,
    val submenu: List<ContextMenuItem>? = null,
    val checked: Boolean? = null,
    val radioSelected: Boolean? = null
)
