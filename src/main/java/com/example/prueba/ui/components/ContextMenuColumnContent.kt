/*
 * Builds a composable that lays out menu items in a padded column, choosing one row kind per item
 * and inserting separators between rows. Selecting a checkbox, radio or plain row runs the item's
 * action and then dismisses the menu, while a submenu row receives the dismiss callback to pass
 * along.
 */
package com.example.prueba.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal fun contextMenuColumnContent(
    items: List<ContextMenuItem>,
    onDismissRequest: () -> Unit
): @Composable () -> Unit = {
    Column(modifier = Modifier.padding(4.dp)) {
        items.forEachIndexed { index, item ->
            when {
                // The branches are checked in this order, so an item with both checked and a
                // submenu set goes through the checkbox branch, not the submenu branch.
                item.checked != null -> {
                    ContextMenuCheckboxItem(
                        item = item,
                        checked = item.checked,
                        onCheckedChange = {
                            item.onClick()
                            onDismissRequest()
                        }
                    )
                }
                item.radioSelected != null -> {
                    ContextMenuRadioItem(
                        item = item,
                        selected = item.radioSelected,
                        onClick = {
                            item.onClick()
                            onDismissRequest()
                        }
                    )
                }
                item.submenu != null -> {
                    ContextSubMenu(
                        item = item,
                        onDismissRequest = onDismissRequest
                    )
                }
                else -> {
                    ContextMenuItem(
                        item = item,
                        onClick = {
                            item.onClick()
                            onDismissRequest()
                        }
                    )
                }
            }

            // Separators go only between rows: three items get two separators, and a single item
            // gets none.
            if (index < items.lastIndex) {
                ContextMenuSeparator()
            }
        }
    }
}
