/*
 * Holds per-field values, error messages and touched flags for a form, keyed by field name. Values
 * and errors sit in Compose snapshot maps, so composables that read them recompose on change,
 * while callers get read-only views.
 */
package com.example.prueba.ui.components

import androidx.compose.runtime.mutableStateMapOf

/**
 * Tipo para manejar estado del formulario
 */
class FormState {
    private val _errors = mutableStateMapOf<String, String>()
    private val _touched = mutableSetOf<String>()
    private val _values = mutableStateMapOf<String, String>()

    val errors: Map<String, String> get() = _errors
    val touched: Set<String> get() = _touched
    val values: Map<String, String> get() = _values

    fun setValue(field: String, value: String) {
        _values[field] = value
    }

    fun getValue(field: String): String {
        // A field that was never set reads as an empty string, so it cannot be told apart from one
        // set to empty.
        return _values[field] ?: ""
    }

    fun setError(field: String, message: String) {
        _errors[field] = message
    }

    fun clearError(field: String) {
        _errors.remove(field)
    }

    fun markAsTouched(field: String) {
        _touched.add(field)
    }

    fun isTouched(field: String): Boolean = field in _touched

    fun hasErrors(): Boolean = _errors.isNotEmpty()

    fun getError(field: String): String? = _errors[field]

    fun isValid(): Boolean = _errors.isEmpty()

    fun reset() {
        _errors.clear()
        _touched.clear()
        _values.clear()
    }
}
