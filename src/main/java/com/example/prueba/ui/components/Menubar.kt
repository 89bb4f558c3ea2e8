/*
 * Builds a horizontal menu bar in Jetpack Compose whose menus open as dropdown popups listing
 * MenuItem rows. Menubar lays out the row, and each MenubarMenu adds a trigger that toggles its
 * own open flag plus a popup that hands its item list to MenubarContent. MenubarContent walks the
 * list, inserts separators between groups and picks a plain, checkbox, radio or submenu row for
 * each item. Submenu rows keep one open child id per level in a MenuState and recurse into
 * MenubarContent. Choosing a row chains dismissal callbacks upward until the top menu closes.
 */
package com.example.prueba.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.RadioButtonChecked
import androidx.compose.material.icons.filled.RadioButtonUnchecked
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.PopupProperties
import com.example.prueba.ui.theme.AppColors

/**
 * Styled container row. The caller's modifier comes first, so its size or padding apply outside
 * the background, border and 4 dp inner padding, and children are spaced 4 dp apart.
 */
@Composable
fun Menubar(
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit
) {
    Row(
        modifier = modifier
            .background(AppColors.lightBlueBackground, RoundedCornerShape(6.dp))
            .border(1.dp, AppColors.darkBlueText.copy(alpha = 0.1f), RoundedCornerShape(6.dp))
            .padding(4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // content runs in RowScope, which is what lets MenubarMenu, declared as a RowScope
        // extension, be called here.
        content()
    }
}

/**
 * One menu of the bar: a trigger label plus a popup of items. It must be called inside a RowScope,
 * such as Menubar's content.
 */
@Composable
fun RowScope.MenubarMenu(
    items: List<MenuItem>,
    label: String,
    menuId: String
) {
    // Holds whether the popup is shown; it survives recomposition but not leaving composition.
    var isMenuOpen by remember { mutableStateOf(false) }
    // Remembered apart from isMenuOpen; the trigger resets it, so a submenu left open when the menu
    // was dismissed does not show again when the menu is reopened.
    var menuState by remember { mutableStateOf(MenuState()) }

    // Clicking toggles the popup, so a second click on the same label closes it; it also clears
    // any open submenu.
    MenubarTrigger(
        label = label,
        onClick = {
            isMenuOpen = !isMenuOpen
            menuState = MenuState()
        }
    )

    // Fades and slides the popup in while isMenuOpen is true. The DropdownMenu inside is always
    // expanded, so its visibility is controlled only here.
    AnimatedVisibility(
        visible = isMenuOpen,
        enter = fadeIn() + slideInHorizontally(),
        exit = fadeOut() + slideOutHorizontally()
    ) {
        // 192 dp wide, with the same background and border as Menubar. Dismissal by outside tap or
        // back sets isMenuOpen false, the same effect that item clicks reach through
        // onDismissRequest below.
        DropdownMenu(
            expanded = true,
            onDismissRequest = { isMenuOpen = false },
            modifier = Modifier
                .width(192.dp)
                .background(
                    AppColors.lightBlueBackground,
                    RoundedCornerShape(6.dp)
                )
                .border(
                    1.dp,
                    AppColors.darkBlueText.copy(alpha = 0.1f),
                    RoundedCornerShape(6.dp)
                ),
            offset = DpOffset.Zero,
            properties = PopupProperties(focusable = true)
        ) {
            // menuState flows down and its changes come back through onMenuStateChange, so this
            // composable owns the top-level open submenu id.
            MenubarContent(
                items = items,
                menuState = menuState,
                onMenuStateChange = { menuState = it },
                onDismissRequest = { isMenuOpen = false }
            )
        }
    }
}

/**
 * Clickable text label used to open a menu. indication = null means no ripple or press highlight;
 * a disabled trigger ignores clicks and draws its text at half alpha.
 */
@Composable
fun MenubarTrigger(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    // Remembered so the same interaction source is reused across recompositions.
    val interactionSource = remember { MutableInteractionSource() }

    // Padding is applied after clickable, so the whole padded 8 by 4 dp area responds to taps.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(4.dp))
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = enabled,
                onClick = onClick
            )
            .padding(horizontal = 8.dp, vertical = 4.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = label,
            color = if (enabled) AppColors.darkBlueText else AppColors.darkBlueText.copy(alpha = 0.5f),
            fontSize = 14.sp
        )
    }
}

/**
 * Renders one level of a menu. currentGroup is a plain local reset on every composition, so it
 * only reflects items already emitted in this pass. Items with a null group never change it: for
 * groups a, null, a no separator appears, while a, b, a yields two.
 */
@Composable
fun MenubarContent(
    items: List<MenuItem>,
    menuState: MenuState,
    onMenuStateChange: (MenuState) -> Unit,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Starts null so the first grouped item sets the group without drawing a separator.
    var currentGroup: String? = null

    // Example: File's groups file, file, file, exit give one separator, before Exit; Edit's
    // history, history, clipboard, clipboard, clipboard give one, before Cut.
    items.forEach { item ->
        // A separator is drawn whenever a new group starts after a previous one
        if (item.group != null && item.group != currentGroup) {
            if (currentGroup != null) {
                MenubarSeparator()
            }
            currentGroup = item.group
        }

        when {
            // Case order matters: an item with children is always a submenu, even if checked is
            // set.
            item.items.isNotEmpty() -> {
                MenubarSubMenu(
                    item = item,
                    menuState = menuState,
                    onMenuStateChange = onMenuStateChange,
                    onDismissRequest = onDismissRequest
                )
            }
            // A non-null checked marks a toggle row; membership in a group selects the radio look,
            // otherwise the checkbox look. Both only display item.checked, and the click just
            // calls item.onClick, so the caller must update checked.
            item.checked != null -> {
                if (item.group != null) {
                    MenubarRadioItem(item, onDismissRequest)
                } else {
                    MenubarCheckboxItem(item, onDismissRequest)
                }
            }
            else -> {
                MenubarItem(item, onDismissRequest)
            }
        }
    }
}

/**
 * Plain action row. A Destructive variant gets a faint red background whether enabled or not, but
 * its text is red only when enabled, because the disabled case is tested first.
 */
@Composable
private fun MenubarItem(
    item: MenuItem,
    onDismissRequest: () -> Unit
) {
    val backgroundColor = if (item.variant == MenuItemVariant.Destructive) {
        Color.Red.copy(alpha = 0.1f)
    } else {
        Color.Transparent
    }

    val textColor = when {
        !item.enabled -> AppColors.darkBlueText.copy(alpha = 0.5f)
        item.variant == MenuItemVariant.Destructive -> Color.Red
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
                    item.icon?.let {
                        Icon(
                            imageVector = it,
                            contentDescription = null,
                            modifier = Modifier.size(16.dp),
                            tint = textColor
                        )
                    }
                    Text(
                        text = item.label,
                        color = textColor,
                        fontSize = 14.sp
                    )
                }
                // The shortcut text sits at the far end because the outer row uses SpaceBetween.
                item.shortcut?.let {
                    MenubarShortcut(it)
                }
            }
        },
        onClick = {
            if (item.enabled) {
                // The action runs before the dismissal. Dismissal then closes this level and,
                // through the chained callbacks, every parent level.
                item.onClick()
                onDismissRequest()
            }
        },
        modifier = Modifier.background(backgroundColor),
        enabled = item.enabled
    )
}

/**
 * Toggle row outside any group: a Check icon when checked is true, an unchecked circle otherwise.
 */
@Composable
private fun MenubarCheckboxItem(
    item: MenuItem,
    onDismissRequest: () -> Unit
) {
    val textColor = if (!item.enabled) {
        AppColors.darkBlueText.copy(alpha = 0.5f)
    } else {
        AppColors.darkBlueText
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
                    Icon(
                        imageVector = if (item.checked == true) Icons.Default.Check else Icons.Default.RadioButtonUnchecked,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = textColor
                    )
                    Text(
                        text = item.label,
                        color = textColor,
                        fontSize = 14.sp
                    )
                }
                item.shortcut?.let {
                    MenubarShortcut(it)
                }
            }
        },
        onClick = {
            if (item.enabled) {
                item.onClick()
                onDismissRequest()
            }
        },
        enabled = item.enabled
    )
}

/**
 * Grouped toggle row: a filled radio icon when checked is true, an empty one otherwise. Choosing
 * one does not clear the others in its group; that is left to item.onClick and the caller's data.
 */
@Composable
private fun MenubarRadioItem(
    item: MenuItem,
    onDismissRequest: () -> Unit
) {
    val textColor = if (!item.enabled) {
        AppColors.darkBlueText.copy(alpha = 0.5f)
    } else {
        AppColors.darkBlueText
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
                    Icon(
                        imageVector = if (item.checked == true) Icons.Default.RadioButtonChecked else Icons.Default.RadioButtonUnchecked,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = textColor
                    )
                    Text(
                        text = item.label,
                        color = textColor,
                        fontSize = 14.sp
                    )
                }
                item.shortcut?.let {
                    MenubarShortcut(it)
                }
            }
        },
        onClick = {
            if (item.enabled) {
                item.onClick()
                onDismissRequest()
            }
        },
        enabled = item.enabled
    )
}

/**
 * Row that opens a nested menu. Clicking it records item.id as this level's open submenu, so only
 * one submenu per level can be open. Ids must be unique within a level for the comparison below to
 * match the right row.
 */
@Composable
private fun MenubarSubMenu(
    item: MenuItem,
    menuState: MenuState,
    onMenuStateChange: (MenuState) -> Unit,
    onDismissRequest: () -> Unit
) {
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
                    item.icon?.let {
                        Icon(
                            imageVector = it,
                            contentDescription = null,
                            modifier = Modifier.size(16.dp),
                            tint = if (item.enabled) AppColors.darkBlueText else AppColors.darkBlueText.copy(alpha = 0.5f)
                        )
                    }
                    Text(
                        text = item.label,
                        color = if (item.enabled) AppColors.darkBlueText else AppColors.darkBlueText.copy(alpha = 0.5f),
                        fontSize = 14.sp
                    )
                }
                // The chevron is always drawn at half alpha, whether the row is enabled or not.
                Icon(
                    imageVector = Icons.Default.ChevronRight,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = AppColors.darkBlueText.copy(alpha = 0.5f)
                )
            }
        },
        onClick = {
            if (item.enabled) {
                // copy keeps the other MenuState fields and replaces only the open id.
                onMenuStateChange(menuState.copy(openSubMenuId = item.id))
            }
        },
        enabled = item.enabled
    )

    // Each open submenu keeps the state of its own level, so opening a nested submenu leaves this
    // one open. It is reset whenever this submenu closes.
    if (menuState.openSubMenuId == item.id) {
        var nestedState by remember { mutableStateOf(MenuState()) }
        // Shifted 190 dp along x, just under the 192 dp menu width, so the child popup appears
        // beside the parent. Dismissing it by outside tap clears only this level's open id and
        // leaves the parent menu open.
        DropdownMenu(
            expanded = true,
            onDismissRequest = {
                onMenuStateChange(menuState.copy(openSubMenuId = null))
            },
            modifier = Modifier
                .width(192.dp)
                .background(
                    AppColors.lightBlueBackground,
                    RoundedCornerShape(6.dp)
                )
                .border(
                    1.dp,
                    AppColors.darkBlueText.copy(alpha = 0.1f),
                    RoundedCornerShape(6.dp)
                ),
            offset = DpOffset(190.dp, 0.dp),
            properties = PopupProperties(focusable = true)
        ) {
            // Recursion: the child level gets its own state. Its dismissal first closes this
            // submenu and then forwards to the parent's dismissal, so choosing a leaf closes the
            // whole chain.
            MenubarContent(
                items = item.items,
                menuState = nestedState,
                onMenuStateChange = { nestedState = it },
                onDismissRequest = {
                    onMenuStateChange(menuState.copy(openSubMenuId = null))
                    onDismissRequest()
                }
            )
        }
    }
}

/**
 * Dimmed 12 sp text for shortcut hints; it only shows the string, and no key handling is attached.
 */
@Composable
internal fun MenubarShortcut(
    shortcut: String,
    modifier: Modifier = Modifier
) {
    Text(
        text = shortcut,
        modifier = modifier,
        color = AppColors.darkBlueText.copy(alpha = 0.5f),
        fontSize = 12.sp
    )
}

@Composable
internal fun MenubarSeparator() {
    // Inset 8 dp horizontally and 4 dp vertically, and 1 dp tall.
    HorizontalDivider(
        modifier = Modifier
            .padding(horizontal = 8.dp, vertical = 4.dp)
            .fillMaxWidth()
            .height(1.dp),
        color = AppColors.darkBlueText.copy(alpha = 0.1f)
    )
}

/**
 * Non-interactive dimmed heading text. MenubarContent never emits it, so callers place it
 * themselves.
 */
@Composable
fun MenubarLabel(
    text: String,
    modifier: Modifier = Modifier
) {
    Text(
        text = text,
        modifier = modifier.padding(horizontal = 12.dp, vertical = 8.dp),
        color = AppColors.darkBlueText.copy(alpha = 0.5f),
        fontSize = 14.sp
    )
}

/**
 * Demo bar with File and Edit menus whose actions are empty lambdas; the shortcuts are display
 * text only.
 */
@Composable
fun ExampleMenubar() {
    val fileMenuItems = listOf(
        // A new group draws the separator before its first row.
        MenuItem("new", "New", {}, shortcut = "Ctrl+N", group = "file"),
        MenuItem("open", "Open", {}, shortcut = "Ctrl+O", group = "file"),
        MenuItem("save", "Save", {}, shortcut = "Ctrl+S", group = "file"),
        MenuItem("exit", "Exit", {}, group = "exit")
    )
    // No item here sets checked or children, so every row renders through MenubarItem.
    val editMenuItems = listOf(
        MenuItem("undo", "Undo", {}, shortcut = "Ctrl+Z", group = "history"),
        MenuItem("redo", "Redo", {}, shortcut = "Ctrl+Y", group = "history"),
        MenuItem("cut", "Cut", {}, shortcut = "Ctrl+X", group = "clipboard"),
        MenuItem("copy", "Copy", {}, shortcut = "Ctrl+C", group = "clipboard"),
        MenuItem("paste", "Paste", {}, shortcut = "Ctrl+V", group = "clipboard")
    )

    Menubar(
        modifier = Modifier.fillMaxWidth()
    ) {
        MenubarMenu(
            items = fileMenuItems,
            label = "File",
            menuId = "file"
        )
        MenubarMenu(
            items = editMenuItems,
            label = "Edit",
            menuId = "edit"
        )
    }
}
