/*
 * Serializable response holding available and used CodigoProfesor lists, each with its own
 * separately supplied total.
 */
package com.example.prueba.model

import kotlinx.serialization.Serializable

@Serializable
data class ListaCodigosResponse(
    val disponibles: List<CodigoProfesor>,
    val usados: List<CodigoProfesor>,
    val total_disponibles: Int,
    val total_usados: Int
)
