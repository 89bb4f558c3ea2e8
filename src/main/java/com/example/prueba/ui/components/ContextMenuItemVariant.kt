/*
 * Two fixed variants a context-menu item can carry: default or destructive.
 */
package com.example.prueba.ui.components

sealed class ContextMenuItemVariant {
    object Default : ContextMenuItemVariant()
    object Destructive : ContextMenuItemVariant()
}
