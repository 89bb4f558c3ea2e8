package com.example.prueba.ui.screens

// Default per-item value for the lazy grid: none.
object ColorItemsDefaultKey : (Any?) -> Nothing? {
  /**
   * Ignores its argument; null makes the lazy grid fall back to its default.
   */
  override fun invoke(it: Any?): Nothing? = null
}
