package com.example.prueba.ui.components

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Menu item configuration
 */
data class MenuItem(
  val id: String,
  val label: String,
  val onClick: () -> Unit = {},
  val enabled: Boolean = true,
  val shortcut: String? = null,
  val icon: ImageVector? = null,
  val variant: MenuItemVariant = MenuItemVariant.Default,
  val items: List<MenuItem> = emptyList(), // For submenus
  val checked: Boolean? = null, // For checkbox/radio items
  val group: String? = null // For grouping items
)
