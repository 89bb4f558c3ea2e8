/*
 * Serializable member record; solicitud_id is optional and defaults to null when absent.
 */
package com.example.prueba.model

import kotlinx.serialization.Serializable

@Serializable
data class MiembroClase(
    val dispositivo_id: String,
    val nombre_visible: String,
    val solicitud_id: Long? = null
)
