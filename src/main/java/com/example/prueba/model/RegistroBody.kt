/*
 * Serializable body holding device_id and nombre_visible, each property name used as its JSON key.
 */
package com.example.prueba.model

import kotlinx.serialization.Serializable

@Serializable
data class RegistroBody(
    val device_id: String,
    val nombre_visible: String
)
