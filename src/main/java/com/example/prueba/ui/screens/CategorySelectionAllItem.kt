/*
 * Renders the card that picks every event of the current class at once, and sends the fixed key
 * "ALL" to onCategorySelect instead of a category name.
 */
package com.example.prueba.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Shuffle
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.example.prueba.model.ClassItem

@Composable
internal fun LazyItemScope.CategorySelectionAllItem(
    currentClass: ClassItem,
    onCategorySelect: (String) -> Unit,
    allGradient: List<Color>
) {
    // The subtitle counts all events with no category filter. Indexes 0 and 1 are read from
    // allGradient, so a list shorter than two throws IndexOutOfBoundsException.
    ModernSelectionCard(
        title = "¡Mezclar Todo!",
        subtitle = "El desafío definitivo (${currentClass.events.size} eventos)",
        onClick = { onCategorySelect("ALL") },
        allGradient[0],
        allGradient[1],
        icon = Icons.Default.Shuffle,
        isSpecial = true
    )
}
