/*
 * Shows the Music category card with its event count, and reports "Música" to the callback when it
 * is tapped.
 */
package com.example.prueba.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.example.prueba.model.ClassItem

@Composable
internal fun LazyItemScope.CategorySelectionMusicItem(
    currentClass: ClassItem,
    onCategorySelect: (String) -> Unit,
    musicGradient: List<Color>
) {
    // The accented "ú" must be present for a match. Only letter case is ignored, so "Musica"
    // without the accent is not counted.
    val count = currentClass.events.count { it.categoria.equals("Música", ignoreCase = true) }
    // musicGradient needs at least two entries for indexes 0 and 1.
    ModernSelectionCard(
        title = "Música",
        subtitle = "$count eventos disponibles",
        onClick = { onCategorySelect("Música") },
        musicGradient[0],
        musicGradient[1],
        icon = Icons.Default.MusicNote
    )
}
