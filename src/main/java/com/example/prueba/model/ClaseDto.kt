/*
 * A kotlinx-serializable class record whose snake_case property names are used directly as its
 * serialized field keys.
 */
package com.example.prueba.model

import kotlinx.serialization.Serializable

@Serializable
data class ClaseDto(
    val id: Long,
    val nombre_clase: String,
    val codigo_union: String,
    val creador_id: String
)
