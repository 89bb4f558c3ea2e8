/*
 * Checks the form helpers. FormTextField and FormCheckbox keep their values and error messages in
 * the FormState that Form hands to its content. FormSubmitButton is expected to be enabled only
 * while that state holds no errors. The last two tests call FormValidations and FormState
 * directly, with no UI. There, a validation maps a text to a message, or to null when the text
 * passes.
 */
package com.example.prueba

import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.example.prueba.ui.components.Form
import com.example.prueba.ui.components.FormCheckbox
import com.example.prueba.ui.components.FormState
import com.example.prueba.ui.components.FormSubmitButton
import com.example.prueba.ui.components.FormTextField
import com.example.prueba.ui.components.FormValidations
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FormTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * Uses onAllNodesWithText so the check passes whether one node or several show the text, and
     * returns false when none does.
     */
    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun textFieldShowsValueAndMessagesAndGatesSubmit() {
        var sent = ""
        rule.setContent {
            MaterialTheme {
                Form { state ->
                    FormTextField("email", state, label = "Correo", required = true, validation = FormValidations.email())
                    // The submit callback reads the value back from the state under the same
                    // "email" key the field was registered with.
                    FormSubmitButton(state) { sent = state.getValue("email") }
                }
            }
        }
        val field = rule.onNode(hasSetTextAction())
        field.performTextInput("ana")
        rule.onNodeWithText("ana").assertExists()
        // The field now holds "ana@". That fails the email check, so its message appears and
        // Enviar is disabled.
        field.performTextInput("@")
        rule.onNodeWithText("ana@").assertExists()
        rule.onNodeWithText("Email inválido").assertExists()
        rule.onNodeWithText("Enviar").assertIsNotEnabled()
        // Clearing the field must replace the email message with the required-field message.
        field.performTextClearance()
        assertTrue(shown("Este campo es requerido"))
        field.performTextInput("ana@mail.com")
        // A valid address clears the error and enables the button. The click then hands the typed
        // value to the callback.
        rule.onNodeWithText("Enviar").assertIsEnabled().performClick()
        assertEquals("ana@mail.com", sent)
    }

    @Test
    fun requiredCheckboxUncheckedBlocksSubmit() {
        rule.setContent {
            MaterialTheme {
                Form { state ->
                    FormCheckbox("acepto", state, label = "Acepto", required = true, checked = true)
                    FormSubmitButton(state) {}
                }
            }
        }
        rule.onNode(isToggleable()).performClick()
        assertTrue(shown("Este campo es requerido"))
        rule.onNodeWithText("Enviar").assertIsNotEnabled()
    }

    @Test
    fun validationsStopAtFirstMessage() {
        val check = FormValidations.combine(FormValidations.required(), FormValidations.minLength(3), FormValidations.email())
        assertEquals("Este campo es requerido", check(" "))
        assertEquals("Mínimo 3 caracteres", check("ab"))
        assertEquals("Email inválido", check("abc"))
        assertNull(check("a@b.co"))
        assertEquals("Máximo 2 caracteres", FormValidations.maxLength(2)("abc"))
        // An empty string passes pattern. That leaves empty input to required rather than to the
        // pattern.
        assertNull(FormValidations.pattern("[0-9]+", "Solo números")(""))
        // "12a" holds digits but still fails, so the pattern has to match the whole text.
        assertEquals("Solo números", FormValidations.pattern("[0-9]+", "Solo números")("12a"))
    }

    @Test
    fun stateIsValidOnlyWithoutErrors() {
        val state = FormState()
        // A key that was never set reads as an empty string, not as null.
        assertEquals("", state.getValue("nombre"))
        state.setError("nombre", "Falta")
        assertFalse(state.isValid())
        // Clearing the only error makes the state valid again.
        state.clearError("nombre")
        assertTrue(state.isValid())
    }
}
