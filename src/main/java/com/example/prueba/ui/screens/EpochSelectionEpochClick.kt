package com.example.prueba.ui.screens

// Selecciona una época concreta al pulsar su tarjeta
internal class EpochSelectionEpochClick (
    private val onEpochSelect: (String) -> Unit,
    private val epoch: String
) : () -> Unit {
    /**
     * Passes the epoch captured at construction unchanged to the callback.
     */
    override fun invoke() {
        onEpochSelect(epoch)
    }
}
