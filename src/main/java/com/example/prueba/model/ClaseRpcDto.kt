/*
 * A serializable class row in which nombre_profesor and tipo_relacion take the place of ClaseDto's
 * creador_id, with keys matching the property names.
 */
package com.example.prueba.model

import kotlinx.serialization.Serializable

@Serializable
data class ClaseRpcDto(
    val id: Long,
    val nombre_clase: String,
    val codigo_union: String,
    val nombre_profesor: String,
    val tipo_relacion: String
)
