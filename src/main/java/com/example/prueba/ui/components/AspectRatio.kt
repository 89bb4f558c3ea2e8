package com.example.prueba.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * Componente AspectRatio para Compose
 *
 * Mantiene una relación de aspecto específica para su contenido.
 *
 * @param ratio Relación de aspecto (ancho/alto)
 * @param modifier Modificador opcional
 * @param content Contenido a renderizar con la relación de aspecto
 */
@Composable
fun AspectRatioBox(
    ratio: Float,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit
) {
    // fillMaxWidth runs before aspectRatio, so height is derived from width: ratio 1.5f at 300dp
    // wide gives 200dp high. The ratio must be above zero.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .aspectRatio(ratio),
        contentAlignment = Alignment.TopStart
    ) {
        content()
    }
}
