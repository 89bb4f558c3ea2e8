/*
 * Shows the History category card with a live count of matching events, and reports the lowercase
 * key "historia" when it is tapped.
 */
package com.example.prueba.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoStories
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.example.prueba.model.ClassItem

// Items para CategorySelectionScreen
@Composable
internal fun LazyItemScope.CategorySelectionHistoryItem(
    currentClass: ClassItem,
    onCategorySelect: (String) -> Unit,
    historyGradient: List<Color>
) {
    // The match ignores case, so "Historia" and "HISTORIA" both count. For example, three such
    // events among ten give the subtitle "3 eventos disponibles".
    val count = currentClass.events.count { it.categoria.equals("historia", ignoreCase = true) }
    // historyGradient must hold at least two colours, since indexes 0 and 1 are read directly.
    ModernSelectionCard(
        title = "Historia",
        subtitle = "$count eventos disponibles",
        onClick = { onCategorySelect("historia") },
        historyGradient[0],
        historyGradient[1],
        icon = Icons.Default.AutoStories
    )
}
