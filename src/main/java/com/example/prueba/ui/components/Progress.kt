/*
 * Draws an 8 dp rounded track, filled from the left by a colored bar whose width fraction animates
 * toward the clamped progress value.
 */
package com.example.prueba.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun ProgressBar(
    progress: Float, // Valor entre 0.0 y 1.0
    modifier: Modifier = Modifier,
    backgroundColor: Color = Color(0x33007BFF),
    progressColor: Color = Color(0xFF007BFF)
) {
    // Clamping turns 1.4 into 1.0 and -0.2 into 0, and the fill animates to each new target
    // instead of jumping.
    val animatedProgress: Float by animateFloatAsState(
        targetValue = progress.coerceIn(0f, 1f)
    )

    // RoundedCornerShape(50) means 50 percent of the height, giving pill ends, and clipping here
    // also rounds the inner fill.
    Box(
        modifier = modifier
            .height(8.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(50))
            .background(backgroundColor)
    ) {
        // A fraction of the track width, so 0.25 fills a quarter.
        Box(
            modifier = Modifier
                .fillMaxWidth(animatedProgress)
                .fillMaxHeight()
                .background(progressColor)
        )
    }
}
