/*
 * Lists the two toggle styles; ToggleGroupContext falls back to Default.
 */
package com.example.prueba.ui.components

enum class ToggleVariant { Default, Outline }
