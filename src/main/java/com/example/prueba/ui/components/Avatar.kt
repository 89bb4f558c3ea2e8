/*
 * Draws circular avatars with Jetpack Compose. The base Avatar sizes a Surface, clips it to a
 * circle, tints it with the theme's surface variant and centers whatever content it is given. The
 * image-and-text overload picks between AvatarImage, which loads the URL through Coil and crops it
 * to fill the circle, and AvatarFallback, which shows uppercase initials or a question mark. The
 * icon overload centers a caller-supplied composable. No state is kept, so the choice of content
 * is made again on each recomposition from the parameters alone.
 */
package com.example.prueba.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage

@Composable
fun Avatar(
    modifier: Modifier = Modifier,
    size: Dp = 40.dp,
    content: @Composable () -> Unit
) {
    // The caller's modifier comes first, then size, then the circular clip, so the clip is cut
    // from the final square.
    Surface(
        modifier = modifier
            .size(size)
            .clip(CircleShape),
        color = MaterialTheme.colorScheme.surfaceVariant
    ) {
        Box(
            contentAlignment = Alignment.Center
        ) {
            content()
        }
    }
}

@Composable
fun AvatarImage(
    imageUrl: String?,
    contentDescription: String? = null,
    modifier: Modifier = Modifier
) {
    // Crop scaling fills the whole circle and trims the image's overflow instead of leaving empty
    // bands.
    AsyncImage(
        model = imageUrl,
        contentDescription = contentDescription,
        modifier = modifier
            .fillMaxSize()
            .clip(CircleShape),
        contentScale = ContentScale.Crop
    )
}

@Composable
fun AvatarFallback(
    text: String? = null,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        if (!text.isNullOrEmpty()) {
            // Initials from the first two words, or the first two characters of a short text
            val initials = if (text.length > 2) {
                // For example, "ana  maria lopez" splits into "ana", "", "maria", "lopez"; the
                // empty piece from the double space is dropped, so the result is "AM". A single
                // word such as "Carlos" gives only "C".
                text.split(" ").filter { it.isNotEmpty() }.take(2).map { it.first().toString() }.joinToString("")
            } else {
                // Text of one or two characters is used as is, so "jo" becomes "JO".
                text.take(2)
            }.uppercase()
            
            Text(
                text = initials,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = TextStyle(
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )
            )
        } else {
            // Null or empty text falls back to a question mark in the same style as the initials.
            Text(
                text = "?",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = TextStyle(
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )
            )
        }
    }
}

// Convenience Avatar with image and fallback
@Composable
fun Avatar(
    imageUrl: String? = null,
    fallbackText: String? = null,
    size: Dp = 40.dp,
    modifier: Modifier = Modifier
) {
    Avatar(
        modifier = modifier,
        size = size
    ) {
        // An empty URL is handled like null, so the initials are shown and no load is attempted.
        if (!imageUrl.isNullOrEmpty()) {
            AvatarImage(
                imageUrl = imageUrl,
                modifier = Modifier.fillMaxSize()
            )
        } else {
            AvatarFallback(
                text = fallbackText,
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}

// Avatar with custom content (like Icon)
@Composable
fun Avatar(
    icon: @Composable () -> Unit,
    size: Dp = 40.dp,
    modifier: Modifier = Modifier
) {
    Avatar(
        modifier = modifier,
        size = size
    ) {
        // This inner Box fills the Surface so that the icon is centered in the full circle,
        // whatever its own size.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            icon()
        }
    }
}
