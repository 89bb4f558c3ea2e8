/*
 * Listens to pointer events in a loop and reports where each release happened by passing the first
 * change's position to the callback.
 */
package com.example.prueba.ui.components

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventType

internal suspend fun AwaitPointerEventScope.awaitContextMenuTrigger(
    onTrigger: (Offset) -> Unit
) {
    // Never exits by itself; it runs until the enclosing pointer-input coroutine is cancelled.
    while (true) {
        val event = awaitPointerEvent()

        when (event.type) {
            PointerEventType.Release -> {
                val change = event.changes.first()
                onTrigger(change.position)
            }
        }
    }
}
