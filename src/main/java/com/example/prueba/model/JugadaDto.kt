/*
 * Carries one played game's result as a serializable record whose property names are its
 * serialized keys.
 */
package com.example.prueba.model

import kotlinx.serialization.Serializable

/**
 * Only nombre_estudiante has a default, so under default decoding settings it is the one key input
 * may omit.
 */
@Serializable
data class JugadaDto(
    val id: Long,
    val tipo_juego: String,
    val categoria: String,
    val epoca: String?,
    val puntuacion: Double,
    val preguntas_totales: Int,
    val duracion_segundos: Int?,
    val played_at: String,
    val nombre_estudiante: String? = null
)
