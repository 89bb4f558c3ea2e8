package com.example.prueba.ui.components

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties

import com.example.prueba.ui.theme.AppColors

/**
 * Un componente de Popover (ventana emergente) que se muestra sobre el contenido principal.
 *
 * Se utiliza para mostrar información adicional, menús o formularios sin navegar
 * a una nueva pantalla. Aparece superpuesto al contenido actual.
 *
 * @param isOpen Indica si el popover está visible.
 * @param onDismissRequest Se llama cuando el usuario intenta cerrar el popover
 *        (por ejemplo, al hacer clic fuera de él).
 * @param modifier El [Modifier] a aplicar al contenedor del contenido del popover.
 * @param alignment La alineación del popover; solo se usa como clave para recalcular la posición.
 * @param offset Un desplazamiento opcional en Dp para ajustar la posición final.
 * @param content El Composable lambda que define el contenido visual del popover.
 */
@Composable
fun Popover(
    isOpen: Boolean,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    alignment: Alignment = Alignment.TopStart,
    offset: DpOffset = DpOffset.Zero,
    content: @Composable ColumnScope.() -> Unit
) {
    // The Popup stays composed until the exit animation has run; after that nothing is composed,
    // so any state remembered inside the content is lost on each close.
    val visibleState = remember { MutableTransitionState(false) }
    visibleState.targetState = isOpen
    if (visibleState.currentState || visibleState.targetState) {
        val density = LocalDensity.current

        // Define la lógica de posicionamiento personalizada
        val popupPositionProvider = remember(offset, alignment) {
            // The remembered provider is rebuilt only when offset or alignment changes. It reads
            // density from the composition in which it was created.
            object : PopupPositionProvider {
                override fun calculatePosition(
                    anchorBounds: IntRect,
                    windowSize: IntSize,
                    layoutDirection: LayoutDirection,
                    popupContentSize: IntSize,
                ): IntOffset {
                    // Convertir el offset de Dp a píxeles
                    val offsetXPx = with(density) { offset.x.toPx().toInt() }
                    // The anchor's bottom-left corner plus the offset gives the position. For
                    // example, a bottom edge at 200 px and an 8 dp offset at density 2.5 (20 px)
                    // gives y = 222. toInt() truncates toward zero, so fractional pixels are
                    // dropped.
                    val offsetYPx = with(density) { offset.y.toPx().toInt() }

                    // Calcular la posición base. Para simplificar, estamos anclando
                    // al punto inferior izquierdo (bottom start) del elemento que lo abrió.
                    val xPosition = anchorBounds.left + offsetXPx
                    // layoutDirection, windowSize and popupContentSize are ignored, so the popup
                    // always starts at the anchor's left edge, even in right-to-left layouts.
                    val yPosition = anchorBounds.bottom + offsetYPx

                    return IntOffset(xPosition, yPosition)
                }
            }
        }

        // Besides an outside tap, a back press also reaches onDismissRequest, because the popup is
        // focusable and back-press dismissal is left at its default.
        Popup(
            popupPositionProvider = popupPositionProvider,
            onDismissRequest = onDismissRequest,
            properties = PopupProperties(
                focusable = true // Permite que el popup reciba el foco para cerrarlo con un clic fuera
            )
        ) {
            // El contenido del popup se renderiza dentro de un AnimatedVisibility
            val enter = fadeIn(animationSpec = tween(150)) +
                    slideInVertically(animationSpec = tween(150)) { -it / 2 }

            // The slide offset is half the content height, upward. A 120 px tall card enters from
            // 60 px above its final place and leaves the same way. Both animations last 150 ms.
            val exit = fadeOut(animationSpec = tween(150)) +
                    slideOutVertically(animationSpec = tween(150)) { -it / 2 }

            // Starting from hidden, opening plays the enter animation and closing the exit one.
            androidx.compose.animation.AnimatedVisibility(
                visibleState = visibleState,
                enter = enter,
                exit = exit,
            ) {
                // Aquí se define la tarjeta del popover
                Column(
                    modifier = modifier
                        .wrapContentSize()
                        .shadow(elevation = 4.dp, shape = RoundedCornerShape(8.dp))
                        .background(AppColors.lightBlueBackground, RoundedCornerShape(8.dp))
                        .border(1.dp, AppColors.darkBlueText.copy(alpha = 0.1f), RoundedCornerShape(8.dp))
                        .padding(16.dp),
                    content = content,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start // Alinear el contenido interno a la izquierda
                )
            }
        }
    }
}

/**
 * El Composable que actúa como el 'disparador' para el Popover.
 *
 * Toda la interfaz que se ponga como 'content' será clickeable y, al hacer clic,
 * se abrirá el popover.
 *
 * @param onClick El lambda que se ejecuta al hacer clic en el trigger.
 * @param modifier El [Modifier] a aplicar al contenedor del trigger.
 * @param enabled Si el trigger está habilitado para recibir clics.
 * @param content El Composable lambda que define el contenido visual del trigger.
 */
@Composable
fun PopoverTrigger(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: @Composable () -> Unit
) {
    // With enabled false, the Box ignores clicks but still composes and shows its content.
    Box(
        modifier = modifier.clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // Content smaller than the Box is centered in it.
        content()
    }
}

/**
 * Composable para mostrar un formulario o contenido dentro del popover.
 *
 * No tiene un comportamiento visual especial, pero se proporciona como una
 * conveniencia semántica para usar dentro de la lambda 'content' del [Popover].
 *
 * @param modifier El [Modifier] a aplicar.
 * @param horizontalAlignment Alineación horizontal del contenido.
 * @param content Contenido del componente.
 */
@Composable
fun PopoverContent(
    modifier: Modifier = Modifier,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    content: @Composable ColumnScope.() -> Unit
) {
    // This padding is added inside the Popover card's own 16 dp padding. Content placed here sits
    // 32 dp from the card's left and right edges and 24 dp from its top and bottom.
    Column(
        modifier = modifier.wrapContentSize().padding(horizontal = 16.dp, vertical = 8.dp),
        content = content,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = horizontalAlignment
    )
}

/**
 * Preview only. Each tap on the trigger flips isPopoverOpen, and dismissal always sets it to
 * false.
 */
@Preview(showBackground = true)
@Composable
fun ExamplePopover() {
    // Estado para controlar la visibilidad del popover
    var isPopoverOpen by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Botón disparador del popover
        PopoverTrigger(
            onClick = { isPopoverOpen = !isPopoverOpen }
        ) {
            // The inner Button consumes its own clicks, so it toggles the popover itself.
            Button(onClick = { isPopoverOpen = !isPopoverOpen }) {
                Text("Abrir Popover de Formulario")
            }
        }

        // Componente Popover
        Popover(
            isOpen = isPopoverOpen,
            onDismissRequest = { isPopoverOpen = false },
            // Puedes ajustar estas propiedades para cambiar la posición
            alignment = Alignment.BottomStart,
            offset = DpOffset(0.dp, 8.dp), // Desplazamiento para que aparezca debajo del botón
        ) {
            // Contenido del popover: Un mini-formulario de ejemplo
            PopoverContent {
                Text("Configuración Rápida", style = MaterialTheme.typography.titleMedium)
                Spacer(modifier = Modifier.height(12.dp))

                // Ejemplo de campo de texto (requiere un 'state' real en una app completa)
                OutlinedTextField(
                    value = "Pedido #123",
                    onValueChange = {},
                    label = { Text("Nombre del Proyecto") },
                    modifier = Modifier.fillMaxWidth()
                )

                Spacer(modifier = Modifier.height(12.dp))

                // Botón de acción
                Button(
                    onClick = {},
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.secondary)
                ) {
                    Text("Guardar y Cerrar")
                }
            }
        }
    }
}
