/*
 * Treats a press as hover: onEnter runs when a pointer goes down, and onExit runs after release or
 * cancellation, since tryAwaitRelease returns in either case.
 */
package com.example.prueba.ui.components

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput

@Composable
fun Modifier.hoverable(onEnter: () -> Unit, onExit: () -> Unit): Modifier {
    return this.pointerInput(Unit) {
        detectTapGestures(
            onPress = {
                onEnter()
                tryAwaitRelease()
                onExit()
            }
        )
    }
}
