package com.example.prueba.ui.components

/**
 * Sealed with object cases, so a when over it needs no else.
 */
sealed class AlertVariant {
    object Default : AlertVariant()
    object Destructive : AlertVariant()
}
