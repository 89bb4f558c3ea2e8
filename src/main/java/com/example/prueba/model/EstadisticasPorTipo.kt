/*
 * Statistics for one game type, serialized as a value in the por_tipo map.
 */
package com.example.prueba.model

import kotlinx.serialization.Serializable

@Serializable
data class EstadisticasPorTipo(
    val partidas: Int,
    val puntuacion_total: Double,
    val promedio: Double
)
