package com.example.prueba.ui.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Builds the dropdown content of a menubar menu
 */
internal fun menubarMenuContent(
  items: List<MenuItem>,
  menuState: MutableState<MenuState>,
  isMenuOpen: MutableState<Boolean>
): @Composable ColumnScope.() -> Unit = {
  MenubarContent(
    items = items,
    menuState = menuState.value,
    onMenuStateChange = { menuState.value = it },
    onDismissRequest = { isMenuOpen.value = false }
  )
}
