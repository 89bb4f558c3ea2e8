/*
 * Text for the form's submit button: "GUARDAR CAMBIOS" when editing and "CREAR EVENTO" otherwise.
 * It is bold, slightly letter-spaced and colored to sit on the primary color.
 */
package com.example.prueba.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
internal fun RowScope.SubmitButtonLabel(isEditing: Boolean) {
    Text(
        if (isEditing) "GUARDAR CAMBIOS" else "CREAR EVENTO", 
        color = MaterialTheme.colorScheme.onPrimary,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = 1.sp
    )
}
