/*
 * Serializable ranking row of a device and name with total points, games played and promedio.
 */
package com.example.prueba.model

import kotlinx.serialization.Serializable

@Serializable
data class RankingItem(
    val nombre_visible: String,
    val dispositivo_id: String,
    val puntos_totales: Double,
    val partidas_jugadas: Int,
    val promedio: Double
)
