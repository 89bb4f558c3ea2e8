/*
 * Overall game statistics for kotlinx.serialization, with an optional map of per-type breakdowns
 * keyed by string.
 */
package com.example.prueba.model

import kotlinx.serialization.Serializable

@Serializable
data class EstadisticasJuegos(
    val total_partidas: Int,
    val puntuacion_total: Double,
    val promedio: Double,
    val por_tipo: Map<String, EstadisticasPorTipo>?
)
