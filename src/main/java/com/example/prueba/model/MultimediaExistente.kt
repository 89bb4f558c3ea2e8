/*
 * Immutable multimedia record with id, type, URL and a nullable title.
 */
package com.example.prueba.model

data class MultimediaExistente(
    val id: Long,
    val tipo: String,
    val url: String,
    val titulo: String?
)
