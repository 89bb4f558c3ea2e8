/*
 * Holds the variant and size that a toggle group shares, each defaulting to Default.
 */
package com.example.prueba.ui.components

data class ToggleGroupContext(
    val variant: ToggleVariant = ToggleVariant.Default,
    val size: ToggleSize = ToggleSize.Default
)
