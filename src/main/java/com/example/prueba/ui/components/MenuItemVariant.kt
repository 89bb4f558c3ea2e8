package com.example.prueba.ui.components

/**
 * Menu item variant types
 */
enum class MenuItemVariant {
  /**
   * Adding a constant makes exhaustive when expressions over this enum fail to compile.
   */
  Default,
  Destructive
}
