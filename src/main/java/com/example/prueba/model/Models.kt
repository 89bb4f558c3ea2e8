package com.example.prueba.model

// Extensión para convertir GameType a String de BD
fun GameType.toDbString(): String = when (this) {
    GameType.ORDER_EVENT -> "ORDER_EVENT"
    GameType.BEFORE_AFTER -> "BEFORE_AFTER"
    GameType.GUESS_IMAGE -> "GUESS_IMAGE"
    // NONE has no database string, so filter it out before calling this or expect
    // IllegalArgumentException.
    GameType.NONE -> throw IllegalArgumentException("NONE no tiene equivalente en BD")
}
