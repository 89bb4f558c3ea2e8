/*
 * Wraps an expanded flag held by the caller, together with its change callback.
 */
package com.example.prueba.ui.components

// Estado
class SidebarState(
    val isExpanded: Boolean,
    val onExpandedChange: (Boolean) -> Unit
) {
    /**
     * Sends the negation of the value captured at construction and leaves isExpanded unchanged, so
     * a new state object is needed to reflect the change.
     */
    fun toggle() = onExpandedChange(!isExpanded)
}
