package com.example.prueba.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Equivalente al componente Alert de shadcn/ui para Android con Compose
 * 
 * Características:
 * - Dos variantes: Default (information) y Destructive (error)
 * - Soporte para ícono (opcional)
 * - Título y contenido adicional (opcionales)
 * - Formato: ícono | contenido (título + contenido)
 * - Usa colores del tema para consistencia
 */

/**
 * Variantes del Alert
 */
sealed class AlertVariant {
    /**
     * Every `when` over this sealed class is used as an expression, so adding a variant fails to
     * compile until all five color mappings in this file cover it.
     */
    object Default : AlertVariant()
    object Destructive : AlertVariant()
}

/**
 * Alert principal
 * 
 * Uso:
 * ```
 * Alert(
 *     variant = AlertVariant.Default,
 *     icon = Icons.Outlined.Info,
 *     title = "Taxi dispatch is live!"
 * ) {
 *     AlertDescription("Try it today...")
 * }
 * ```
 * 
 * O con contenido personalizado:
 * ```
 * Alert(
 *     variant = AlertVariant.Destructive,
 *     icon = Icons.Outlined.Error
 * ) {
 *     AlertTitle("Session expired")
 *     AlertDescription("Please sign in again.")
 * }
 * ```
 */
@Composable
fun Alert(
    modifier: Modifier = Modifier,
    variant: AlertVariant = AlertVariant.Default,
    icon: ImageVector? = null,
    title: String? = null,
    content: @Composable (() -> Unit)? = null
) {
    // Both variants share the surface background; only the border and text/icon colors tell them
    // apart.
    val backgroundColor = when (variant) {
        is AlertVariant.Default -> MaterialTheme.colorScheme.surface
        is AlertVariant.Destructive -> MaterialTheme.colorScheme.surface
    }
    
    val borderColor = when (variant) {
        is AlertVariant.Default -> MaterialTheme.colorScheme.outline
        is AlertVariant.Destructive -> MaterialTheme.colorScheme.error
    }
    
    val contentColor = when (variant) {
        is AlertVariant.Default -> MaterialTheme.colorScheme.onSurface
        is AlertVariant.Destructive -> MaterialTheme.colorScheme.error
    }
    
    // Clip comes before background so the fill gets the same 8dp rounded corners as the border,
    // and padding comes last so content sits inside the border.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(backgroundColor)
            .border(
                width = 1.dp,
                color = borderColor,
                shape = RoundedCornerShape(8.dp)
            )
            .padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Ícono (si está presente)
        if (icon != null) {
            // The icon is decorative (no content description) and is tinted with the variant's
            // content color.
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier
                    .size(16.dp)
                    .align(Alignment.Top),
                tint = contentColor
            )
            
            // The gap exists only with an icon, so without one the text starts at the padded edge.
            Spacer(modifier = Modifier.width(12.dp))
        }
        
        // Contenido (title + content)
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Only this title receives the variant automatically. AlertTitle and AlertDescription
            // placed in content keep Default colors unless the caller passes the same variant.
            if (title != null) {
                AlertTitle(
                    text = title,
                    variant = variant
                )
            }
            
            // With no title and no content, the alert shows only its padded frame and the optional
            // icon.
            if (content != null) {
                // Contenido personalizado con slots
                content()
            }
        }
    }
}

/**
 * Título del Alert
 * 
 * Lo usa el Alert para su título y también puede usarse dentro del contenido personalizado
 */
@Composable
fun AlertTitle(
    text: String,
    variant: AlertVariant = AlertVariant.Default,
    modifier: Modifier = Modifier
) {
    val color = when (variant) {
        is AlertVariant.Default -> MaterialTheme.colorScheme.onSurface
        is AlertVariant.Destructive -> MaterialTheme.colorScheme.error
    }
    
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium,
        lineHeight = 20.sp
    )
}

/**
 * Descripción del Alert
 * 
 * Se usa dentro del contenido personalizado del Alert
 */
@Composable
fun AlertDescription(
    text: String,
    variant: AlertVariant = AlertVariant.Default,
    modifier: Modifier = Modifier
) {
    // On Destructive, the description uses the error color at 0.9 alpha, slightly softer than the
    // title's full error color.
    val color = when (variant) {
        is AlertVariant.Default -> MaterialTheme.colorScheme.onSurfaceVariant
        is AlertVariant.Destructive -> MaterialTheme.colorScheme.error.copy(alpha = 0.9f)
    }
    
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = 14.sp,
        lineHeight = 20.sp
    )
}
