package com.example.prueba.ui.components

/**
 * Context para compartir estado entre FormField y campos
 */
data class FormFieldContext(
    val name: String,
    val value: String,
    val error: String? = null,
    val touched: Boolean = false,
    val onValueChange: (String) -> Unit,
    val onFocusChange: (Boolean) -> Unit = {}
)
