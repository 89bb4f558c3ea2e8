/*
 * Holds one event record as a serializable data class, with separate display and raw date strings,
 * a category, an optional era and a hex color.
 */
package com.example.prueba.model

import kotlinx.serialization.Serializable

/**
 * Property names double as serialized keys, so renaming one changes the expected key; only epoca
 * may be null.
 */
@Serializable
data class Event(
    val id: Long,
    val titulo: String,
    val fecha_display: String,
    val fecha: String,
    val descripcion: String,
    val categoria: String,
    val epoca: String?,
    val color_hex: String,
    val clase_id: Long,
    val created_at: String,
    val last_modified: String
)
