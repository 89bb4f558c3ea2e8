/*
 * Has the same fields as MultimediaExistente plus an integer orden value.
 */
package com.example.prueba.model

data class MultimediaItem(
    val id: Long,
    val tipo: String,
    val url: String,
    val titulo: String?,
    val orden: Int
)
