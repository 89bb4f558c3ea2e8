/*
 * Four stateless badge styles; being sealed, a when over them can be exhaustive.
 */
package com.example.prueba.ui.components

sealed class BadgeVariant {
    object Default : BadgeVariant()
    object Secondary : BadgeVariant()
    object Destructive : BadgeVariant()
    object Outline : BadgeVariant()
}
