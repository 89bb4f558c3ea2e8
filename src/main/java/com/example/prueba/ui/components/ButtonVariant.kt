/*
 * Six stateless button styles; being sealed, a when over them can be exhaustive.
 */
package com.example.prueba.ui.components

sealed class ButtonVariant {
    object Default : ButtonVariant()
    object Destructive : ButtonVariant()
    object Outline : ButtonVariant()
    object Secondary : ButtonVariant()
    object Ghost : ButtonVariant()
    object Link : ButtonVariant()
}
