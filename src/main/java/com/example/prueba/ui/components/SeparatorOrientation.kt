package com.example.prueba.ui.components

// --- Enum para orientación ---
enum class SeparatorOrientation { Horizontal, Vertical }
