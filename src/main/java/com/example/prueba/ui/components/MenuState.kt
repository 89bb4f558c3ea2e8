package com.example.prueba.ui.components

/**
 * Internal state for the menubar
 */
data class MenuState(
  val openMenuId: String? = null,
  val openSubMenuId: String? = null
)
