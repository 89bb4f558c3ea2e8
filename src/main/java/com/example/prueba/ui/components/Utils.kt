package com.example.prueba.ui.components

import androidx.compose.ui.Modifier

// Chains the given modifiers in order; with none given, returns the plain Modifier
fun cn(vararg modifiers: Modifier): Modifier {
    // reduceOrNull gives null only when no modifiers are passed.
    return modifiers.reduceOrNull { acc, modifier -> acc.then(modifier) } ?: Modifier
}
