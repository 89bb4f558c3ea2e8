/*
 * Renders the special card that selects every epoch at once by reporting the key "ALL" to
 * onEpochSelect, with fixed spacing placed after it.
 */
package com.example.prueba.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Public
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Items para EpochSelectionScreen
@Composable
internal fun LazyItemScope.EpochSelectionAllItem(
    onEpochSelect: (String) -> Unit,
    allEpochsGradientStart: Color,
    allEpochsGradientEnd: Color
) {
    // Unlike the category cards, this card receives its two gradient colours as separate
    // parameters, so no list indexing can fail here.
    ModernSelectionCard(
        title = "Todas las Épocas",
        subtitle = "Juego continuo a través del tiempo",
        onClick = { onEpochSelect("ALL") },
        allEpochsGradientStart,
        allEpochsGradientEnd,
        icon = Icons.Default.Public,
        isSpecial = true
    )
    // The 12 dp spacer sits below the card inside the same lazy item, which separates the card
    // from the next item in the list.
    Spacer(modifier = Modifier.height(12.dp))
}
