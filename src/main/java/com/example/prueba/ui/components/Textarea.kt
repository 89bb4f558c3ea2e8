/*
 * Provides two controlled multi-line text inputs: one built on Material TextField, and a lighter
 * one on BasicTextField that draws its own placeholder. Neither keeps text state. The caller
 * passes value, gets each edit through onValueChange, and must feed the new text back or the field
 * will not change. Both apply modifier, then className, then fillMaxWidth, so the field fills the
 * available width.
 */
package com.example.prueba.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

@Composable
fun Textarea(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    enabled: Boolean = true,
    className: Modifier = Modifier
) {
    // The style keeps LocalTextStyle and replaces only its font size with bodyMedium's. For
    // example, a larger local style is still drawn at bodyMedium size. An empty placeholder leaves
    // the placeholder slot blank.
    TextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .then(className)
            .fillMaxWidth(),
        enabled = enabled,
        readOnly = false,
        textStyle = LocalTextStyle.current.copy(
            fontSize = MaterialTheme.typography.bodyMedium.fontSize
        ),
        placeholder = {
            if (placeholder.isNotEmpty()) Text(placeholder)
        },
        colors = TextFieldDefaults.colors()
    )
}

/**
 * Versión compacta sin Material TextField.
 */
@Composable
fun BasicTextarea(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    enabled: Boolean = true,
    textStyle: TextStyle = LocalTextStyle.current,
    className: Modifier = Modifier
) {
    // The decorationBox shows the placeholder only while value is empty and placeholder is
    // non-empty, so the first typed character hides it. innerTextField is always called
    // afterwards.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .then(className)
            .fillMaxWidth(),
        textStyle = textStyle,
        enabled = enabled,
        readOnly = false,
        decorationBox = { innerTextField ->
            if (value.isEmpty() && placeholder.isNotEmpty()) {
                // The placeholder reuses textStyle, so it matches the typed text except for its
                // gray color.
                Text(
                    text = placeholder,
                    color = Color.Gray,
                    style = textStyle
                )
            }
            innerTextField()
        }
    )
}
