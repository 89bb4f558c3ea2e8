package com.example.prueba.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import androidx.compose.ui.platform.LocalConfiguration

/**
 * Detecta si el dispositivo es móvil basándose en el ancho de la pantalla.
 * @return true si el ancho es menor que 768dp.
 */
@Composable
fun useIsMobile(): Boolean {
    val configuration = LocalConfiguration.current
    // The check is strict, so a width of exactly 768dp is not mobile.
    return configuration.screenWidthDp < 768
}

/**
 * Variante que devuelve estado observable.
 */
@Composable
fun useIsMobileState(): State<Boolean> {
    val configuration = LocalConfiguration.current
    val isMobile = configuration.screenWidthDp < 768

    // Keyed on the width, so the producer runs again whenever the screen width changes.
    return produceState(initialValue = isMobile, configuration.screenWidthDp) {
        value = configuration.screenWidthDp < 768
    }
}
