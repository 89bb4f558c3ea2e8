package com.example.prueba.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Circle
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.PopupProperties
import com.example.prueba.ui.theme.AppColors

/**
 * Wraps content; a release on it opens a menu of the items at that point, and choosing a row
 * closes it.
 */
@Composable
fun ContextMenu(
    items: List<ContextMenuItem>,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    var expanded by remember { mutableStateOf(false) }
    var offset by remember { mutableStateOf(DpOffset.Zero) }

    Box(
        modifier = modifier.pointerInput(Unit) {
            awaitPointerEventScope {
                awaitContextMenuTrigger {
                    // The menu's offset is measured from the bottom of this box.
                    offset = DpOffset(it.x.toDp(), (it.y - size.height).toDp())
                    expanded = true
                }
            }
        }
    ) {
        content()
        ContextMenuPopup(expanded, offset, { expanded = false }, contextMenuColumnContent(items) { expanded = false })
    }
}

@Composable
private fun ContextMenuPopup(
    expanded: Boolean,
    offset: DpOffset,
    onDismissRequest: () -> Unit,
    content: @Composable () -> Unit
) {
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismissRequest,
        modifier = Modifier
            .width(192.dp)
            .background(AppColors.lightBlueBackground, RoundedCornerShape(6.dp))
            .border(1.dp, AppColors.darkBlueText.copy(alpha = 0.1f), RoundedCornerShape(6.dp)),
        offset = offset,
        properties = PopupProperties(focusable = true)
    ) {
        content()
    }
}

@Composable
internal fun ContextMenuCheckboxItem(item: ContextMenuItem, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    ContextMenuRow(item, { onCheckedChange(!checked) }, mark = { tint ->
        if (checked) Icon(Icons.Default.Check, "Marcado", Modifier.size(16.dp), tint = tint)
    })
}

@Composable
internal fun ContextMenuRadioItem(item: ContextMenuItem, selected: Boolean, onClick: () -> Unit) {
    ContextMenuRow(item, onClick, mark = { tint ->
        if (selected) Icon(Icons.Default.Circle, "Seleccionado", Modifier.size(8.dp), tint = tint)
    })
}

@Composable
internal fun ContextSubMenu(item: ContextMenuItem, onDismissRequest: () -> Unit) {
    var open by remember { mutableStateOf(false) }
    Box {
        ContextMenuRow(item, { open = true }, chevron = true)
        // Beside the row: one menu width to the right, one 48dp row up from its bottom.
        ContextMenuPopup(open, DpOffset(188.dp, (-48).dp), { open = false },
            contextMenuColumnContent(item.submenu.orEmpty()) {
                open = false
                onDismissRequest()
            })
    }
}

@Composable
internal fun ContextMenuItem(item: ContextMenuItem, onClick: () -> Unit) {
    ContextMenuRow(item, onClick)
}

@Composable
internal fun ContextMenuSeparator() {
    MenubarSeparator()
}

/**
 * The look of the Menubar rows: a mark slot (check rows and radio rows only), icon, label, and the
 * shortcut or a submenu chevron on the right.
 */
@Composable
private fun ContextMenuRow(
    item: ContextMenuItem,
    onClick: () -> Unit,
    mark: (@Composable (Color) -> Unit)? = null,
    chevron: Boolean = false
) {
    val destructive = item.variant == ContextMenuItemVariant.Destructive
    val textColor = when {
        !item.enabled -> AppColors.darkBlueText.copy(alpha = 0.5f)
        destructive -> Color.Red
        else -> AppColors.darkBlueText
    }

    DropdownMenuItem(
        text = {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    mark?.let { Box(Modifier.size(16.dp), contentAlignment = Alignment.Center) { it(textColor) } }
                    item.icon?.invoke()
                    Text(text = item.label, color = textColor, fontSize = 14.sp)
                }
                if (chevron) {
                    Icon(
                        imageVector = Icons.Default.ChevronRight,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = AppColors.darkBlueText.copy(alpha = 0.5f)
                    )
                } else {
                    item.shortcut?.let { MenubarShortcut(it) }
                }
            }
        },
        onClick = onClick,
        modifier = Modifier.background(if (destructive) Color.Red.copy(alpha = 0.1f) else Color.Transparent),
        enabled = item.enabled
    )
}
