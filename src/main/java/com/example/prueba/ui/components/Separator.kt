/*
 * Draws a Material divider line that spans either the full width or the full available height,
 * depending on orientation.
 */
package com.example.prueba.ui.components

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun Separator(
    modifier: Modifier = Modifier,
    orientation: SeparatorOrientation = SeparatorOrientation.Horizontal,
    thickness: Dp = 1.dp
) {
    when (orientation) {
        // The caller's modifier comes before the size modifiers, so any height or width it already
        // sets takes precedence over thickness.
        SeparatorOrientation.Horizontal -> Divider(
            modifier = modifier
                .height(thickness)
                .fillMaxWidth(),
            thickness = thickness
        )
        // In this case thickness sets the width and the line stretches to the parent's maximum
        // height.
        SeparatorOrientation.Vertical -> Divider(
            modifier = modifier
                .width(thickness)
                .fillMaxHeight(),
            thickness = thickness
        )
    }
}
