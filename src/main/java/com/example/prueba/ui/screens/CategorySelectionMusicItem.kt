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
    // The key is "musica" without an accent, while the title shows "Música"; ignoring case does
    // not fold accents.
    val count = currentClass.events.count { it.categoria.equals("musica", ignoreCase = true) }
    ModernSelectionCard(
        title = "Música",
        subtitle = "$count eventos disponibles",
        onClick = { onCategorySelect("musica") },
        musicGradient[0],
        musicGradient[1],
        icon = Icons.Default.MusicNote
    )
}
