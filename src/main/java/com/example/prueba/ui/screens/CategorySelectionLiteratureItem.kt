/*
 * Shows the Literature category card with the number of events whose categoria matches
 * "literatura", and reports that key when it is tapped.
 */
package com.example.prueba.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.EditNote
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.example.prueba.model.ClassItem

@Composable
internal fun LazyItemScope.CategorySelectionLiteratureItem(
    currentClass: ClassItem,
    onCategorySelect: (String) -> Unit,
    literatureGradient: List<Color>
) {
    // The comparison ignores case, but the spelling must otherwise match exactly. A value with
    // extra spaces or a different word is not counted.
    val count = currentClass.events.count { it.categoria.equals("literatura", ignoreCase = true) }
    // Indexes 0 and 1 of literatureGradient must exist, or composing this card throws.
    ModernSelectionCard(
        title = "Literatura",
        subtitle = "$count eventos disponibles",
        onClick = { onCategorySelect("literatura") },
        literatureGradient[0],
        literatureGradient[1],
        icon = Icons.Default.EditNote
    )
}
