package com.example.prueba.model

// Definimos los tipos de juegos disponibles
enum class GameType {
    /**
     * NONE is an ordinary constant, so exhaustive when expressions must cover it.
     */
    NONE,
    ORDER_EVENT,
    BEFORE_AFTER,
    GUESS_IMAGE
}
