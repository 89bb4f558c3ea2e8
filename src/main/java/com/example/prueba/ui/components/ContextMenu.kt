package com.example.prueba.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Placeholder rows: the Components issue gives them their look and behaviour.
@Composable
internal fun ContextMenuCheckboxItem(item: ContextMenuItem, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Text(item.label)
}

@Composable
internal fun ContextMenuRadioItem(item: ContextMenuItem, selected: Boolean, onClick: () -> Unit) {
    Text(item.label)
}

@Composable
internal fun ContextSubMenu(item: ContextMenuItem, onDismissRequest: () -> Unit) {
    Text(item.label)
}

@Composable
internal fun ContextMenuItem(item: ContextMenuItem, onClick: () -> Unit) {
    Text(item.label)
}

@Composable
internal fun ContextMenuSeparator() {
}
