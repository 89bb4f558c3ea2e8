/*
 * Renders a small rounded label whose fill, text and icon tint, and border color are picked from
 * the MaterialTheme color scheme by its BadgeVariant. It then lays out an optional icon and the
 * text in a padded row. The four wrapper functions fix the variant and pass text, modifier and
 * icon straight through to Badge, so onClick keeps its null default.
 */
package com.example.prueba.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Badge
 * 
 * @param text Badge text
 * @param variant Badge variant (Default, Secondary, Destructive, Outline)
 * @param modifier Modifier to apply to the badge
 * @param icon Optional icon to display before text
 * @param onClick Accepted but not applied to the badge
 */
@Composable
fun Badge(
    text: String,
    variant: BadgeVariant = BadgeVariant.Default,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    onClick: (() -> Unit)? = null
) {
    // Colores dinámicos según variante
    val backgroundColor = when (variant) {
        is BadgeVariant.Default -> MaterialTheme.colorScheme.primary
        is BadgeVariant.Secondary -> MaterialTheme.colorScheme.secondary
        is BadgeVariant.Destructive -> MaterialTheme.colorScheme.error
        is BadgeVariant.Outline -> Color.Transparent
    }

    // One color serves both the text and the icon tint; Outline takes onSurface because its fill
    // is transparent and the text sits on whatever lies behind the badge.
    val textColor = when (variant) {
        is BadgeVariant.Default -> MaterialTheme.colorScheme.onPrimary
        is BadgeVariant.Secondary -> MaterialTheme.colorScheme.onSecondary
        is BadgeVariant.Destructive -> MaterialTheme.colorScheme.onError
        is BadgeVariant.Outline -> MaterialTheme.colorScheme.onSurface
    }

    // Only Outline gets a visible border; every other variant still draws the 1.dp border, but in
    // Transparent, so a single modifier chain serves all four.
    val borderColor = when (variant) {
        is BadgeVariant.Outline -> MaterialTheme.colorScheme.outline
        else -> Color.Transparent
    }

    // The clip comes before background so the fill follows the 6.dp corners, and the border reuses
    // the same shape so its edge matches the clipped fill.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(6.dp))
            .background(backgroundColor)
            .border(1.dp, borderColor, RoundedCornerShape(6.dp))
            .then(Modifier),
        contentAlignment = Alignment.Center
    ) {
        // The padding gives 8.dp side and 4.dp top and bottom insets, and spacedBy(4.dp) puts a
        // gap only between children, so a text-only badge gets no extra space.
        Row(
            modifier = Modifier.padding(
                horizontal = 8.dp,
                vertical = 4.dp
            ),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With a null icon the row holds just the Text.
            if (icon != null) {
                // The null contentDescription marks the icon as decorative, and its 12.dp size
                // matches the 12.sp text.
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier.size(12.dp),
                    tint = textColor
                )
            }
            // The size, weight and line height are fixed here rather than taken from MaterialTheme
            // typography, so theme type scales do not change the badge.
            Text(
                text = text,
                color = textColor,
                style = TextStyle(
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 16.sp
                )
            )
        }
    }
}

// Convenience composables
@Composable
fun BadgeDefault(
    text: String,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null
) = Badge(text, BadgeVariant.Default, modifier, icon)

@Composable
fun BadgeSecondary(
    text: String,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null
) = Badge(text, BadgeVariant.Secondary, modifier, icon)

@Composable
fun BadgeDestructive(
    text: String,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null
) = Badge(text, BadgeVariant.Destructive, modifier, icon)

/**
 * Like the other wrappers, this one gives no way to pass onClick.
 */
@Composable
fun BadgeOutline(
    text: String,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null
) = Badge(text, BadgeVariant.Outline, modifier, icon)
