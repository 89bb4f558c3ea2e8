/*
 * Draws a text label at 14 sp in medium weight, switching to a lighter gray color when enabled is
 * false.
 */
package com.example.prueba.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
fun Label(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    // The caller's modifier goes straight to Text, so the caller controls layout and spacing.
    Text(
        text = text,
        modifier = modifier,
        color = if (enabled) Color(0xFF051D40) else Color(0xFF90A4AE),
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium
    )
}
