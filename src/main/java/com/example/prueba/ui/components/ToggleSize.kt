/*
 * Lists the three sizes a toggle can take; ToggleGroupContext falls back to Default.
 */
package com.example.prueba.ui.components

enum class ToggleSize { Sm, Default, Lg }
