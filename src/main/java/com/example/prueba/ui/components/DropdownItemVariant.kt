/*
 * Two fixed variants for a dropdown item: default or destructive.
 */
package com.example.prueba.ui.components

sealed class DropdownItemVariant {
    object Default : DropdownItemVariant()
    object Destructive : DropdownItemVariant()
}
