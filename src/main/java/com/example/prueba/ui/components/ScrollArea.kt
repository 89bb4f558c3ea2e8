/*
 * Provides Compose containers that scroll content along one axis; ScrollArea also overlays a thumb
 * whose length and position follow the scroll. ScrollArea reads its own bounds through
 * BoxWithConstraints and shares one ScrollState between the scrolling Box and ScrollBar. It
 * converts the state's maxValue to dp to get the full content length. ScrollBar turns that length,
 * the viewport and the current scroll value into a thumb size and offset on every recomposition.
 * SimpleScrollArea scrolls vertically with no bar, and SimpleScrollBar draws a fixed track and
 * thumb without any scroll state.
 */
package com.example.prueba.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// ScrollArea en jetpack compose

// ======================================================
// 1. COMPONENTE PRINCIPAL ====================================  SCROLLAREA
// ======================================================
@Composable
fun ScrollArea(
    modifier: Modifier = Modifier,
    orientation: Orientation = Orientation.Vertical,
    content: @Composable () -> Unit
) {
    // The constraints supply maxHeight and maxWidth, which serve below as the visible viewport
    // length.
    BoxWithConstraints(modifier = modifier) {
        // The same state object is read by the scrolling Box and by ScrollBar, so the thumb tracks
        // the content.
        val scrollState = when (orientation) {
            Orientation.Vertical -> rememberScrollState()
            Orientation.Horizontal -> rememberScrollState()
        }

        // fillMaxSize comes before the scroll modifier, so the viewport is the whole area and the
        // content may grow past it along the scroll axis.
        val contentModifier = Modifier
            .fillMaxSize()
            .then(
                when (orientation) {
                    Orientation.Vertical -> Modifier.verticalScroll(scrollState)
                    Orientation.Horizontal -> Modifier.horizontalScroll(scrollState)
                }
            )

        Box(modifier = contentModifier) {
            content()
        }

        // Barra de scroll visual (opcional). The content is longer than the box by the scroll range.
        val scrollRange = with(LocalDensity.current) { scrollState.maxValue.toDp() }
        // maxValue is how far the content extends beyond the viewport, so adding it back gives the
        // full length; for example, a 400dp box with a 600dp range gives 1000dp.
        val contentSize = when (orientation) {
            Orientation.Vertical -> maxHeight + scrollRange
            Orientation.Horizontal -> maxWidth + scrollRange
        }

        val viewportSize = when (orientation) {
            Orientation.Vertical -> maxHeight
            Orientation.Horizontal -> maxWidth
        }

        // Declared after the content Box, so it is drawn on top of it.
        ScrollBar(
            orientation = orientation,
            scrollState = scrollState,
            contentSize = contentSize,
            viewportSize = viewportSize
        )
    }
}

// ======================================================
// 2. BARRA DE SCROLL PERSONALIZADA  ==== SCROLLBAR
// ======================================================
@Composable
fun ScrollBar(
    modifier: Modifier = Modifier,
    orientation: Orientation = Orientation.Vertical,
    scrollState: ScrollState,
    contentSize: Dp,
    viewportSize: Dp,
    thumbColor: Color = Color.Gray.copy(alpha = 0.7f),
    trackColor: Color = Color.Transparent,
    thumbShape: Shape = RectangleShape,
    thickness: Dp = 8.dp
) {
    val isVertical = orientation == Orientation.Vertical

    // Equal sizes, as when maxValue is 0, hide the thumb.
    val shouldShowScrollBar = contentSize > viewportSize

    // The track fills the whole parent, so the thumb's alignment and offset are measured against
    // the viewport.
    Box(
        modifier = modifier
            .then(
                if (isVertical) {
                    Modifier.fillMaxSize()
                } else {
                    Modifier.fillMaxSize()
                }
            )
            .background(trackColor)
    ) {
        // El indicador solo se dibuja si el contenido es mayor que la zona visible
        if (shouldShowScrollBar) {
            // The thumb is as long as the visible share of the content and moves with the scroll
            // offset, along the end (vertical) or bottom (horizontal) edge.
            val thumbLength = viewportSize * (viewportSize / contentSize)
            // The fraction scrolled moves the thumb across the free track; with a 400dp viewport
            // and 1000dp content the thumb is 160dp, and at value 300 of 600 it sits 120dp in.
            val thumbOffset = (viewportSize - thumbLength) * (scrollState.value.toFloat() / scrollState.maxValue)
            Box(
                modifier = Modifier
                    .then(
                        if (isVertical) {
                            // Padding after size trims 2dp from the thumb's 8dp thickness, so the
                            // coloured part is 6dp wide against the end edge.
                            Modifier.align(Alignment.TopEnd).offset(y = thumbOffset).size(thickness, thumbLength)
                                .padding(end = 2.dp) .clip(thumbShape).background(thumbColor).fillMaxSize()
                        } else {
                            // Same layout turned sideways: the thumb runs along the bottom and its
                            // 2dp padding comes off the bottom side.
                            Modifier.align(Alignment.BottomStart).offset(x = thumbOffset).size(thumbLength, thickness)
                                .padding(bottom = 2.dp).clip(thumbShape).background(thumbColor).fillMaxSize()
                        }
                    )
            )
        }
    }
}

// ======================================================
// 3. VERSIÓN SIMPLIFICADA  =====  ALTERNATIVA
// ======================================================
@Composable
fun SimpleScrollArea(
    modifier: Modifier = Modifier,
    children: @Composable () -> Unit
) {
    // This state is not shared, so no scrollbar can follow it.
    val scrollState = rememberScrollState()

    // The content may grow vertically past the box's height and can be dragged to reach the rest.
    Box(
        modifier = modifier
            .verticalScroll(scrollState)
    ) {
        children()
    }
}

// ==================================== SCROLLBAR ====================================
@Composable
fun SimpleScrollBar(
    modifier: Modifier = Modifier,
    orientation: Orientation = Orientation.Vertical
) {
    val isVertical = orientation == Orientation.Vertical

    val barSize = if (isVertical) 8.dp else 2.5.dp

    val thumbColor = Color.Gray.copy(alpha = 0.7f)
    val trackColor = Color.Gray.copy(alpha = 0.3f)

    // The track fills the parent after a 2dp inset on the start or top side.
    Box(
        modifier = modifier
            .then(
                if (isVertical) {
                    Modifier.padding(start = 2.dp) .background(trackColor).fillMaxSize()
                } else {
                    Modifier.padding(top = 2.dp) .background(trackColor).fillMaxSize()
                }
            )
    ) {
        // The thumb fills the track minus a 1dp inset on every side, so it does not move or change
        // length.
        Box(
            modifier = Modifier
                .then(
                    if (isVertical) {
                        Modifier .padding(1.dp) .background(thumbColor).fillMaxSize()
                    } else {
                        Modifier .padding(1.dp) .background(thumbColor).fillMaxSize()
                    }
                )
        )
    }
}
