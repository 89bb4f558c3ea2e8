/*
 * Wraps screen content in a full-screen Material 3 Scaffold that is drawn behind the system bars.
 * Only the bottom inset becomes padding, and the full inner padding is still passed to the
 * content, which must handle the top itself.
 */
package com.example.prueba.ui.screens

import android.app.Activity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

// Scaffold a pantalla completa que solo aplica el padding inferior al contenido.
@Composable
fun EdgeToEdgeScreen(content: @Composable (PaddingValues) -> Unit) {
    val view = LocalView.current
    // Edit mode means a tooling preview, whose context may not be an Activity, so the cast below
    // is skipped there.
    if (!view.isInEditMode) {
        SideEffect {
            // SideEffect runs this again after every successful recomposition.
            WindowCompat.setDecorFitsSystemWindows(
                (view.context as Activity).window, false
            )
        }
    }
    Scaffold(
        containerColor = MaterialTheme.colorScheme.background,
        contentColor = MaterialTheme.colorScheme.onBackground
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = innerPadding.calculateBottomPadding()),
            contentAlignment = Alignment.TopStart
        ) { content(innerPadding) }
    }
}
