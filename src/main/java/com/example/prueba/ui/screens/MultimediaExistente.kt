/*
 * Holds a media item that already exists, with its id, type, URL and optional title.
 */
package com.example.prueba.ui.screens

data class MultimediaExistente(
    val id: Long,
    val tipo: String,
    val url: String,
    val titulo: String?
)
