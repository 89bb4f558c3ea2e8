/*
 * Serializable note with id, content and a timestamp stored as text.
 */
package com.example.prueba.model

import kotlinx.serialization.Serializable

@Serializable
data class Nota(
    val id: Long,
    val contenido: String,
    val timestamp_nota: String,
)
