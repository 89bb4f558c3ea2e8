/*
 * Serializable record with a required id; the four string fields fall back to null when absent
 * from the input.
 */
package com.example.prueba.model

import kotlinx.serialization.Serializable

@Serializable
data class CodigoProfesor(
    val id: Long,
    val created_at: String? = null,
    val codigo_plano: String? = null,
    val usado_por: String? = null,
    val usado_at: String? = null
)
