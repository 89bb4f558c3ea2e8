/*
 * Serializable record of id, rol and nombre_visible; property names are the JSON keys.
 */
package com.example.prueba.model

import kotlinx.serialization.Serializable

@Serializable
data class PerfilRespuesta(
    val id: String,
    val rol: String,
    val nombre_visible: String
)
