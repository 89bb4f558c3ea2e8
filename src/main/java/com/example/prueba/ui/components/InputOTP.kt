/*
 * Draws a one-time-code input as a row of boxes that are fed by a hidden text field, while the
 * parent owns the actual string. InputOTP draws one InputOTPSlot per position and marks the slot
 * at index value.length as active. A 1dp BasicTextField takes the keyboard input, cuts it to
 * length characters and reports it upward through onValueChange. A LaunchedEffect copies any
 * outside change back into the field's local state. The active empty slot shows a BlinkingCaret,
 * and InputOTPSeparator is a standalone dash that callers may place themselves.
 */
package com.example.prueba.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.prueba.ui.theme.AppColors

/**
 * Componente OTP que muestra N casillas individuales
 */
@Composable
fun InputOTP(
    value: String,
    onValueChange: (String) -> Unit,
    length: Int = 6,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    isError: Boolean = false
) {
    // Lista de FocusRequester para cada slot
    val focusRequesters = List(length) { FocusRequester() }
    
    // Estado interno para manejar el BasicTextField oculto
    val textFieldValue = remember { mutableStateOf(TextFieldValue(value, TextRange(value.length))) }
    
    // Sincronizar con cambios externos
    LaunchedEffect(value) {
        // The selection goes at the end so the next keystroke appends. This runs whenever the
        // parent's value changes and overwrites whatever the field held locally.
        textFieldValue.value = TextFieldValue(value, TextRange(value.length))
    }
    
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        repeat(length) { index ->
            if (index > 0) {
                Spacer(modifier = Modifier.width(8.dp))
            }
            
            // getOrNull gives null for positions past the end of value, so those slots render
            // empty.
            val char = value.getOrNull(index)
            // Only the position right after the last typed character is active. For example, value
            // "12" with length 6 makes index 2 active. When all six are filled, value.length is 6
            // and no index matches, so no slot is active.
            val isActive = index == value.length && enabled
            
            InputOTPSlot(
                character = char,
                isActive = isActive,
                isError = isError,
                enabled = enabled,
                modifier = Modifier
                    .weight(1f)
                    .focusRequester(focusRequesters[index]),
                onClick = {
                    if (enabled) {
                        // Every slot's tap requests focus on requester 0, which is also attached
                        // to the hidden field, so typing always lands in that field.
                        focusRequesters[0].requestFocus()
                    }
                }
            )
        }
    }
    
    // BasicTextField oculto para manejar el input completo
    if (enabled) {
        // The field is shrunk to 1dp and its decoration box draws only the inner field, so it
        // takes input without visible chrome. It is composed only when enabled, so a disabled
        // input accepts no typing.
        BasicTextField(
            value = textFieldValue.value,
            onValueChange = { newValue ->
                val filteredValue = newValue.text.take(length)
                if (filteredValue.length <= length) {
                    // The parent gets the truncated text first. Local state keeps the new
                    // selection but swaps in the truncated text. For example, pasting "1234567"
                    // with length 6 reports "123456".
                    onValueChange(filteredValue)
                    textFieldValue.value = newValue.copy(text = filteredValue)
                    
                    // Auto-focus al siguiente campo
                    if (filteredValue.length < length) {
                        // The new text length equals the index of the next empty slot. After
                        // "123", for example, requester 3 is asked for focus.
                        focusRequesters[filteredValue.length].requestFocus()
                    }
                }
            },
            modifier = Modifier
                .size(1.dp)
                .focusRequester(focusRequesters[0]),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            singleLine = true,
            decorationBox = { innerTextField -> innerTextField() }
        )
    }
}

/**
 * Componente individual para cada campo del OTP
 */
@Composable
fun InputOTPSlot(
    character: Char?,
    isActive: Boolean,
    isError: Boolean = false,
    enabled: Boolean = true,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {}
) {
    // The checks run in priority order: disabled, then error, then active. An active slot in an
    // error state therefore shows the red border.
    val borderColor = when {
        !enabled -> AppColors.darkBlueText.copy(alpha = 0.5f)
        isError -> AppColors.red
        isActive -> AppColors.mediumBlue
        else -> AppColors.darkBlueText.copy(alpha = 0.1f)
    }
    
    val backgroundColor = if (enabled) {
        AppColors.lightBlueBackground
    } else {
        AppColors.lightBlueBackground.copy(alpha = 0.5f)
    }
    
    val textColor = if (enabled) {
        AppColors.darkBlueText
    } else {
        AppColors.darkBlueText.copy(alpha = 0.5f)
    }
    
    Box(
        modifier = modifier
            .height(36.dp)
            .clip(RoundedCornerShape(6.dp))
            .focusProperties { canFocus = false }
            .clickable(enabled = enabled, onClick = onClick)
            .background(backgroundColor, RoundedCornerShape(6.dp))
            .border(1.dp, borderColor, RoundedCornerShape(6.dp))
            .then(
                if (isActive && enabled) {
                    // A wider, translucent second border is drawn over the 1dp one as a highlight
                    // ring on the active slot.
                    Modifier.border(
                        2.dp,
                        AppColors.mediumBlue.copy(alpha = 0.3f),
                        RoundedCornerShape(6.dp)
                    )
                } else {
                    Modifier
                }
            ),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = character?.toString() ?: "",
            color = textColor,
            fontSize = 16.sp,
            textAlign = TextAlign.Center
        )
        
        // Cursor parpadeante para slot activo
        if (isActive && character == null && enabled) {
            // The caret appears only in an active slot that is still empty. Inside InputOTP, the
            // active index is value.length, where getOrNull is always null.
            BlinkingCaret()
        }
    }
}

/**
 * Cursor parpadeante para el slot activo
 */
@Composable
fun BlinkingCaret() {
    val alpha by rememberInfiniteTransition(label = "caret").animateFloat(
        initialValue = 1f,
        targetValue = 0f,
        animationSpec = infiniteRepeatable(
            animation = keyframes {
                // Each blink cycle lasts one second.
                durationMillis = 1000
                // The caret stays fully opaque for the first 500ms of each cycle.
                1f at 0 using LinearEasing
                1f at 500 using LinearEasing
                // Alpha jumps to 0 within 1ms and stays there until 1000ms, so the caret switches
                // on and off sharply instead of fading.
                0f at 501 using LinearEasing
                0f at 1000 using LinearEasing
            }
        ),
        label = "caret_blink"
    )
    
    Box(
        modifier = Modifier
            .width(2.dp)
            .height(16.dp)
            .background(AppColors.darkBlueText.copy(alpha = alpha))
    )
}

/**
 * Separador visual opcional para el OTP
 */
@Composable
fun InputOTPSeparator(
    modifier: Modifier = Modifier
) {
    // The dash is a fixed 16dp by 1dp half-transparent line. InputOTP never adds it, so callers
    // position it between slots.
    Box(
        modifier = modifier
            .width(16.dp)
            .height(1.dp)
            .background(AppColors.darkBlueText.copy(alpha = 0.5f))
    )
}
