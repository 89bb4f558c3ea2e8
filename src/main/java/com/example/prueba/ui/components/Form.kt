/*
 * Compose building blocks for a form whose field values and error messages live in a shared
 * FormState, reached through getValue, setValue, getError, setError, clearError and isValid. Form
 * passes that state to its content lambda. FormField reads one named value and error, wraps the
 * caller's control in FormItem and FormControl, and keeps its own touched flag so errors show only
 * after the first edit. FormTextField and FormCheckbox write errors into the state from their
 * change callbacks, and FormSubmitButton takes its enabled flag from formState.isValid(), so it
 * depends on what the fields have written.
 */
package com.example.prueba.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * remember has no keys, so each call site keeps one FormState across recompositions and gets a new
 * one only when it re-enters the composition.
 */
@Composable
fun rememberFormState(): FormState {
    return remember { FormState() }
}

/**
 * The default state is created by rememberFormState at this call site; pass a formState explicitly
 * when code outside the content lambda must read the same state.
 */
@Composable
fun Form(
    modifier: Modifier = Modifier,
    formState: FormState = rememberFormState(),
    onSubmit: () -> Unit = {},
    content: @Composable ColumnScope.(FormState) -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        content(formState)
    }
}

/**
 * Full width plus 8dp of vertical padding sets the spacing between stacked fields.
 */
@Composable
fun FormItem(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        content()
    }
}

/**
 * With required set, the label gets a trailing marker, so "Email" becomes "Email *"; error
 * switches the colour to the theme's error colour.
 */
@Composable
fun FormLabel(
    text: String,
    modifier: Modifier = Modifier,
    required: Boolean = false,
    error: Boolean = false
) {
    Text(
        text = if (required) "$text *" else text,
        modifier = modifier.fillMaxWidth(),
        style = MaterialTheme.typography.bodyMedium,
        color = if (error) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurface,
        fontWeight = FontWeight.Medium
    )
}

@Composable
fun FormControl(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        content()
    }
}

@Composable
fun FormDescription(
    text: String,
    modifier: Modifier = Modifier
) {
    Text(
        text = text,
        modifier = modifier.fillMaxWidth(),
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant
    )
}

/**
 * Null or empty renders nothing, so callers can pass the result of getError straight through.
 */
@Composable
fun FormMessage(
    message: String?,
    modifier: Modifier = Modifier
) {
    if (!message.isNullOrEmpty()) {
        Text(
            text = message,
            modifier = modifier.fillMaxWidth(),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.error
        )
    }
}

@Composable
fun FormField(
    name: String,
    formState: FormState,
    modifier: Modifier = Modifier,
    label: String? = null,
    description: String? = null,
    required: Boolean = false,
    content: @Composable (FormFieldContext) -> Unit
) {
    val value = formState.getValue(name)
    // touched lives in this composable, not in formState, and starts false, so an error already
    // stored for the field stays hidden until this field's onValueChange runs once.
    var touched by remember { mutableStateOf(false) }
    val error = formState.getError(name)
    // For example, with a stored error "x" and touched false, no message is shown; after the first
    // edit touched is true and the message appears.
    val showError = touched && !error.isNullOrEmpty()

    FormItem(modifier = modifier) {
        if (label != null) {
            FormLabel(
                text = label,
                required = required,
                error = showError
            )
            Spacer(modifier = Modifier.height(4.dp))
        }

        FormControl {
            // The context is rebuilt on every recomposition; its onValueChange stores the value
            // first and then marks the field touched.
            val context = FormFieldContext(
                value = value,
                onValueChange = { newValue ->
                    formState.setValue(name, newValue)
                    touched = true
                },
                error = error,
                name = name,
                touched = touched
            )
            content(context)
        }

        // An error replaces the description rather than stacking under it.
        if (showError) {
            Spacer(modifier = Modifier.height(4.dp))
            FormMessage(message = error)
        } else if (!description.isNullOrEmpty()) {
            Spacer(modifier = Modifier.height(4.dp))
            FormDescription(text = description)
        }
    }
}

/**
 * The custom validator and the required check both run inside the text field's change callback, so
 * errors update only on user edits, not on the initial value.
 */
@Composable
fun FormTextField(
    name: String,
    formState: FormState,
    modifier: Modifier = Modifier,
    label: String? = null,
    description: String? = null,
    required: Boolean = false,
    placeholder: String? = null,
    singleLine: Boolean = true,
    validation: ((String) -> String?)? = null
) {
    FormField(
        name = name,
        formState = formState,
        modifier = modifier,
        label = label,
        description = description,
        required = required
    ) { context ->
        TextField(
            value = context.value,
            onValueChange = { newValue ->
                context.onValueChange(newValue)

                // Validación
                val validationError = validation?.invoke(newValue)
                if (validation != null) {
                    // A message from the validator is stored; a null result clears any earlier
                    // error before the required check runs.
                    if (validationError != null) {
                        formState.setError(name, validationError)
                    } else {
                        formState.clearError(name)
                    }
                }

                // Validación de campo requerido
                if (required && newValue.isBlank()) {
                    // This runs after the custom validation, so on blank input the required
                    // message overwrites any validator message.
                    formState.setError(name, "Este campo es requerido")
                } else if (newValue.isNotBlank() && validationError == null) {
                    // The error is cleared only for non-blank text that passed validation. For
                    // example, with required set and a passing validator, "abc" is cleared here
                    // and also at the earlier clearError.
                    formState.clearError(name)
                }
            },
            modifier = Modifier.fillMaxWidth(),
            placeholder = if (placeholder != null) { { Text(placeholder) } } else null,
            isError = context.error != null && context.touched,
            singleLine = singleLine
        )
    }
}

/**
 * Unlike the text field, this does not use FormField. The checked state is held only in isChecked
 * and reported through onCheckedChange, and formState receives only the error. The checked
 * argument seeds isChecked on first composition only.
 */
@Composable
fun FormCheckbox(
    name: String,
    formState: FormState,
    modifier: Modifier = Modifier,
    label: String? = null,
    description: String? = null,
    required: Boolean = false,
    checked: Boolean = false,
    onCheckedChange: (Boolean) -> Unit = {}
) {
    var isChecked by remember { mutableStateOf(checked) }

    FormItem(
        modifier = modifier
    ) {
        FormControl {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Checkbox(
                    checked = isChecked,
                    onCheckedChange = { newValue ->
                        isChecked = newValue
                        onCheckedChange(newValue)
                        if (required && !newValue) {
                            // Unchecking a required box stores the required message; every other
                            // change clears the field's error.
                            formState.setError(name, "Este campo es requerido")
                        } else {
                            formState.clearError(name)
                        }
                    }
                )

                if (label != null) {
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        text = label,
                        style = MaterialTheme.typography.bodyMedium,
                        modifier = Modifier.weight(1f)
                    )
                }
            }

            if (description != null) {
                Spacer(modifier = Modifier.height(4.dp))
                FormDescription(text = description)
            }

            // There is no touched gate here, so any stored error is shown as soon as this
            // recomposes.
            val error = formState.getError(name)
            if (error != null) {
                Spacer(modifier = Modifier.height(4.dp))
                FormMessage(message = error)
            }
        }
    }
}

/**
 * enabled is read from formState.isValid() at composition time, so the button state follows the
 * errors the fields have stored.
 */
@Composable
fun FormSubmitButton(
    formState: FormState,
    modifier: Modifier = Modifier,
    text: String = "Enviar",
    onClick: () -> Unit
) {
    Button(
        onClick = onClick,
        modifier = modifier.fillMaxWidth(),
        enabled = formState.isValid()
    ) {
        Text(text)
    }
}
