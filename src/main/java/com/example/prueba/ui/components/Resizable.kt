/*
 * Splits space between two composable panels along a row or column, with a draggable strip between
 * them that moves the split. ResizablePanelGroup keeps the split as a remembered ratio. It gives
 * that ratio to the first panel as its layout weight and the remainder to the second.
 * ResizableHandle turns drag gestures into pixel deltas along its axis and passes them back
 * through onDrag, where the group rescales and clamps the ratio, causing recomposition with new
 * weights.
 */
package com.example.prueba.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun ResizablePanelGroup(
    modifier: Modifier = Modifier,
    orientation: Orientation = Orientation.Horizontal,
    firstPanel: @Composable BoxScope.() -> Unit,
    secondPanel: @Composable BoxScope.() -> Unit,
    handleThickness: Dp = 8.dp,
    initialRatio: Float = 0.5f
) {
    // The ratio is remembered without keys, so a later change to initialRatio does not reset a
    // split the user has already dragged.
    var ratio by remember { mutableStateOf(initialRatio) }

    if (orientation == Orientation.Horizontal) {
        Row(modifier.fillMaxSize()) {
            Box(
                modifier = Modifier
                    .weight(ratio)
                    .fillMaxHeight()
            ) { firstPanel() }

            // Each drag delta in pixels is divided by 1000, so a 100 px drag moves the ratio by
            // 0.1, for example from 0.5 to 0.6, whatever the group's actual size. Clamping to
            // 0.1..0.9 keeps both weights above zero, which Compose requires.
            ResizableHandle(
                orientation = orientation,
                onDrag = { delta -> ratio = (ratio + delta / 1000f).coerceIn(0.1f, 0.9f) },
                thickness = handleThickness
            )

            Box(
                modifier = Modifier
                    .weight(1f - ratio)
                    .fillMaxHeight()
            ) { secondPanel() }
        }
    } else {
        Column(modifier.fillMaxSize()) {
            Box(
                modifier = Modifier
                    .weight(ratio)
                    .fillMaxWidth()
            ) { firstPanel() }

            // Same mapping as the horizontal branch, here fed by vertical drag distance from the
            // handle.
            ResizableHandle(
                orientation = orientation,
                onDrag = { delta -> ratio = (ratio + delta / 1000f).coerceIn(0.1f, 0.9f) },
                thickness = handleThickness
            )

            Box(
                modifier = Modifier
                    .weight(1f - ratio)
                    .fillMaxWidth()
            ) { secondPanel() }
        }
    }
}

@Composable
fun ResizableHandle(
    orientation: Orientation,
    onDrag: (Float) -> Unit,
    modifier: Modifier = Modifier,
    thickness: Dp = 8.dp,
    withHandle: Boolean = true
) {
    val isVertical = orientation == Orientation.Vertical

    Box(
        modifier = modifier
            .then(if (isVertical) Modifier.fillMaxWidth().height(thickness)
            else Modifier.fillMaxHeight().width(thickness))
            .background(Color(0xFFE0E0E0))
            .pointerInput(Unit) {
                // Consuming each change keeps enclosing scrollable or draggable parents from also
                // acting on the same drag.
                detectDragGestures { change, dragAmount ->
                    change.consume()
                    // Only the component along the split axis counts, and movement across it is
                    // ignored. A rightward or downward drag is positive and grows the first panel.
                    val delta = if (isVertical) dragAmount.y else dragAmount.x
                    onDrag(delta)
                }
            },
        contentAlignment = Alignment.Center
    ) {
        // withHandle only toggles the small grip drawn at the centre. The strip stays draggable
        // without it.
        if (withHandle) {
            Surface(
                modifier = if (isVertical) Modifier.size(24.dp, 4.dp) else Modifier.size(4.dp, 24.dp),
                shape = RoundedCornerShape(4.dp),
                color = Color(0xFFBDBDBD),
                shadowElevation = 2.dp
            ) {}
        }
    }
}
