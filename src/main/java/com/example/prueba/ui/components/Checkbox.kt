package com.example.prueba.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Componente Checkbox.
 * 
 * Características:
 * - Tamaño: 16dp
 * - Border Radius: 4dp
 * - Colores:
 *   - Fondo Unchecked: surface
 *   - Fondo Checked: primary
 *   - Icono Check: onPrimary
 * 
 * @param checked Estado del checkbox
 * @param onCheckedChange Callback cuando cambia el estado
 * @param modifier Modificador para el componente
 * @param enabled Si el checkbox está habilitado
 * @param size Tamaño del checkbox (default: 16dp)
 * @param borderColor Color del borde
 * @param checkedColor Color de fondo cuando está marcado
 * @param uncheckedColor Color de fondo cuando no está marcado
 * @param disabledColor Color de fondo cuando está deshabilitado
 */
@Composable
fun Checkbox(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    size: Dp = 16.dp,
    borderColor: Color = MaterialTheme.colorScheme.outline,
    checkedColor: Color = MaterialTheme.colorScheme.primary,
    uncheckedColor: Color = MaterialTheme.colorScheme.surface,
    disabledColor: Color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.12f)
) {
    // Remembered so the same interaction source survives recompositions. Since indication is null,
    // pressing gives no visual feedback.
    val interactionSource = remember { MutableInteractionSource() }
    
    // Determinar color de fondo según el estado
    val backgroundColor = when {
        // Disabled wins over checked, so a disabled checked box gets disabledColor instead of
        // checkedColor, and only the check icon still shows that it is checked.
        !enabled -> disabledColor
        checked -> checkedColor
        else -> uncheckedColor
    }
    
    // Determinar color del borde según el estado
    val currentBorderColor = when {
        // Disabled borders keep the caller's hue at half alpha. A checked border takes
        // checkedColor, so it blends into the fill.
        !enabled -> borderColor.copy(alpha = 0.5f)
        checked -> checkedColor
        else -> borderColor
    }
    
    // clip comes before background so the fill follows the 4dp corners. The border is drawn on top
    // with the same shape. The clickable area is exactly size, 16dp by default.
    Box(
        modifier = modifier
            .size(size)
            .clip(RoundedCornerShape(4.dp))
            .background(backgroundColor)
            .border(
                width = 1.dp,
                color = currentBorderColor,
                shape = RoundedCornerShape(4.dp)
            )
            .clickable(
                interactionSource = interactionSource,
                indication = null, // sin indicación visual al pulsar
                enabled = enabled,
                role = Role.Checkbox,
                onClick = { onCheckedChange(!checked) }
            ),
        contentAlignment = Alignment.Center
    ) {
        // The icon tint is always onPrimary, even when checkedColor is overridden. At the default
        // size it is 16dp × 0.7 = 11.2dp.
        if (checked) {
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = "Checked",
                modifier = Modifier.size(size * 0.7f), // Icono al 70% del tamaño del checkbox
                tint = if (checked) MaterialTheme.colorScheme.onPrimary else Color.Transparent
            )
        }
    }
}

/**
 * Variante que delega en el Checkbox de Material 3, con su label al lado.
 * 
 * @param checked Estado del checkbox
 * @param onCheckedChange Callback cuando cambia el estado
 * @param label Texto del label
 * @param modifier Modificador para el componente
 * @param enabled Si el checkbox está habilitado
 */
@Composable
fun CheckboxWithLabel(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    // Size and colors come from Material 3 defaults, not from the parameters of Checkbox above.
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        androidx.compose.material3.Checkbox(
            checked = checked,
            onCheckedChange = onCheckedChange,
            enabled = enabled
        )
        Text(text = label)
    }
}

/**
 * Checkbox con estado indeterminate.
 * 
 * @param state Estado del checkbox (checked, unchecked, indeterminate)
 * @param onClick Callback cuando se hace clic
 * @param modifier Modificador para el componente
 * @param enabled Si el checkbox está habilitado
 */
@Composable
fun TriStateCheckbox(
    state: CheckboxState,
    onClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    val interactionSource = remember { MutableInteractionSource() }
    // The size and radius are fixed here, unlike Checkbox, which takes size as a parameter.
    val size = 16.dp
    val borderRadius = 4.dp
    
    // This when is used as a value, so any new CheckboxState case must be handled here.
    val backgroundColor = when (state) {
        CheckboxState.Checked -> MaterialTheme.colorScheme.primary
        // Checked and Indeterminate share the primary fill and differ only by the inner mark.
        CheckboxState.Indeterminate -> MaterialTheme.colorScheme.primary
        CheckboxState.Unchecked -> MaterialTheme.colorScheme.surface
    }
    
    // A null onClick turns off clicking even when enabled is true, which leaves the box
    // display-only.
    Box(
        modifier = modifier
            .size(size)
            .clip(RoundedCornerShape(borderRadius))
            .background(backgroundColor)
            .border(
                width = 1.dp,
                color = MaterialTheme.colorScheme.outline,
                shape = RoundedCornerShape(borderRadius)
            )
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = enabled && onClick != null,
                onClick = { onClick?.invoke() }
            ),
        contentAlignment = Alignment.Center
    ) {
        when (state) {
            CheckboxState.Checked -> {
                // 12dp inside 16dp is 75%, not the 70% ratio used by Checkbox.
                Icon(
                    imageVector = Icons.Default.Check,
                    contentDescription = "Checked",
                    modifier = Modifier.size(12.dp),
                    tint = MaterialTheme.colorScheme.onPrimary
                )
            }
            // The 8dp square is half the 16dp box and is centered by contentAlignment.
            CheckboxState.Indeterminate -> {
                // Cuadro central para indeterminate
                Box(
                    modifier = Modifier
                        .size(8.dp)
                        .background(MaterialTheme.colorScheme.onPrimary, RoundedCornerShape(1.dp))
                )
            }
            CheckboxState.Unchecked -> {
                // No mostrar nada
            }
        }
    }
}
