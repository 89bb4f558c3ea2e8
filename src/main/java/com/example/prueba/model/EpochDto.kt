/*
 * Serializable holder for one required string, nombre; decoding fails if it is missing.
 */
package com.example.prueba.model

import kotlinx.serialization.Serializable

@Serializable
data class EpochDto(val nombre: String)
