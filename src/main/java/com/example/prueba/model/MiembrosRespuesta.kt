/*
 * Serializable response with student and pending-request lists, each null when absent.
 */
package com.example.prueba.model

import kotlinx.serialization.Serializable

@Serializable
data class MiembrosRespuesta(
    val students: List<MiembroClase>? = null,
    val pending_requests: List<MiembroClase>? = null
)
