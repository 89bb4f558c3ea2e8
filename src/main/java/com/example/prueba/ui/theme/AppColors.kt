/*
 * Fixed colours the screens share for text, accents, background, cards and delete actions.
 */
package com.example.prueba.ui.theme

import androidx.compose.ui.graphics.Color

object AppColors {
    val darkBlueText = Color(0xFF0D2A4A)
    val mediumBlue = Color(0xFF2F6FB5)
    val lightBlueBackground = Color(0xFFE8F1FB)
    val white = Color(0xFFFFFFFF)
    val red = Color(0xFFC62828)
}
