/*
 * Draws a two-option toggle between exact-date and by-century input, with a rounded surface
 * indicator that slides under the chosen half. The caller owns all four states: the mode flag
 * drives the indicator position, label color and weight, and tapping the unselected half flips the
 * flag and clears the year, day and month text. The receiver scope supplies maxWidth, from which
 * the indicator width and offset are taken.
 */
package com.example.prueba.ui.screens

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
internal fun BoxWithConstraintsScope.DateSelectorSectionContent(
    useCenturyMode: MutableState<Boolean>,
    yearText: MutableState<String>,
    dayText: MutableState<String>,
    monthText: MutableState<String>
) {
    // Each option takes half the available width, so with maxWidth of 320.dp the indicator is
    // 160.dp wide and slides between x=0 and x=160.
    val halfWidth = maxWidth / 2

    // Indicador deslizante animado para la selección superior
    val indicatorOffset by animateDpAsState(
        targetValue = if (useCenturyMode.value) halfWidth else 0.dp,
        animationSpec = tween(durationMillis = 300, easing = FastOutSlowInEasing),
        label = "dateTabIndicator"
    )
    // Declared before the Row so it sits underneath the labels; it has no content and serves only
    // as the moving highlight.
    Box(
        modifier = Modifier
            .offset(x = indicatorOffset)
            .width(halfWidth)
            .fillMaxHeight()
            .shadow(elevation = 2.dp, shape = RoundedCornerShape(10.dp))
            .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(10.dp))
    )

    // Both children use weight(1f), so each fills exactly the half that the indicator covers.
    Row(
        modifier = Modifier.fillMaxSize(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The remembered interaction source is paired with a null indication, so taps show no
        // ripple and the sliding indicator is the only visual feedback.
        val dateInteractionSource = remember { MutableInteractionSource() }
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
                .clickable(
                    interactionSource = dateInteractionSource,
                    indication = null,
                    onClick = {
                        if (useCenturyMode.value) {
                            // The guard means tapping the already-selected option does nothing;
                            // only a real switch clears the three fields, so input typed for one
                            // mode is never carried into the other.
                            useCenturyMode.value = false
                            yearText.value = ""
                            dayText.value = ""
                            monthText.value = ""
                        }
                    }
                ),
            contentAlignment = Alignment.Center
        ) {
            // Read from the shared state on every recomposition, so the color animation retargets
            // as soon as either option flips the flag.
            val isSelected = !useCenturyMode.value
            val textColor by animateColorAsState(
                targetValue = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
                animationSpec = tween(durationMillis = 200)
            )
            Text(
                text = "Fecha Exacta",
                style = MaterialTheme.typography.labelLarge,
                color = textColor,
                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium
            )
        }
        // Mirrors the exact-date option with the condition inverted.
        val centuryInteractionSource = remember { MutableInteractionSource() }
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
                .clickable(
                    interactionSource = centuryInteractionSource,
                    indication = null,
                    onClick = {
                        if (!useCenturyMode.value) {
                            // Same clearing as in the exact-date handler; the flag and all three
                            // fields change in one click, before the next recomposition.
                            useCenturyMode.value = true
                            yearText.value = ""
                            dayText.value = ""
                            monthText.value = ""
                        }
                    }
                ),
            contentAlignment = Alignment.Center
        ) {
            val isSelected = useCenturyMode.value
            val textColor by animateColorAsState(
                targetValue = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
                animationSpec = tween(durationMillis = 200)
            )
            Text(
                text = "Por Siglo",
                style = MaterialTheme.typography.labelLarge,
                color = textColor,
                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium
            )
        }
    }
}
