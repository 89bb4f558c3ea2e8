package com.example.prueba.ui.components

// Estados posibles del componente
enum class InputState {
    /**
     * Declaration order sets ordinal values, so reordering changes ordinal and compareTo results.
     */
    Default,
    Focused,
    Error,
    Disabled,
    Success
}
