package com.example.prueba

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.example.prueba.model.Screen
import com.example.prueba.model.UserRole
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.UUID

class RegistrationTest : AppTest() {
    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()
    private fun type(field: String, text: String) = rule.onNodeWithText(field).performTextInput(text)
    private fun perfiles(id: String) = sql("select rol, nombre_visible from perfiles where id = ?", id)

    @Test
    fun welcomeLeadsToStudentRegistration() {
        val id = device()
        launch(id)
        waitScreen(Screen.WELCOME)
        click("Soy Estudiante")
        waitScreen(Screen.REGISTER_STUDENT)
        type("Tu nombre", "  Ana  ")
        click("Registrarme")
        waitScreen(Screen.CLASSES)
        assertEquals(UserRole.STUDENT, vm.userRole.value)
        assertEquals("Ana", vm.userName.value)
        assertEquals(listOf(mapOf("rol" to "STUDENT", "nombre_visible" to "Ana")), perfiles(id))
    }

    @Test
    fun teacherRegistersWithCode() {
        val id = device()
        val codigo = UUID.randomUUID().toString()
        sql("insert into codigos_profesor (codigo_plano) values (?)", codigo)
        launch(id)
        waitScreen(Screen.WELCOME)
        click("Soy Profesor")
        waitScreen(Screen.REGISTER_TEACHER)
        type("Tu nombre", "Luis")
        type("Código de profesor", codigo)
        click("Registrarme")
        waitScreen(Screen.CLASSES)
        assertEquals(UserRole.TEACHER, vm.userRole.value)
        assertEquals(listOf(mapOf("rol" to "TEACHER", "nombre_visible" to "Luis")), perfiles(id))
        val usado = sql("select usado_por, usado_at from codigos_profesor where codigo_plano = ?", codigo).single()
        assertEquals(id, usado["usado_por"])
        assertTrue(usado["usado_at"] != null)
    }

    @Test
    fun blankFieldsAndWrongCodeRegisterNothing() {
        val id = device()
        launch(id)
        waitScreen(Screen.WELCOME)
        click("Soy Estudiante")
        waitScreen(Screen.REGISTER_STUDENT)
        click("Registrarme")
        waitText("Escribe tu nombre.")
        rule.onNodeWithContentDescription("Volver").performScrollTo().performClick()
        waitScreen(Screen.WELCOME)
        click("Soy Profesor")
        waitScreen(Screen.REGISTER_TEACHER)
        type("Tu nombre", "Luis")
        click("Registrarme")
        waitText("Escribe tu nombre y el código de profesor.")
        type("Código de profesor", "no-existe-${UUID.randomUUID()}")
        click("Registrarme")
        waitText("no es válido o ya se ha usado")
        rule.onNodeWithContentDescription("Cerrar mensaje").performScrollTo().performClick()
        waitFor { vm.errorMessage.value == null }
        assertEquals(Screen.REGISTER_TEACHER, vm.currentScreen.value)
        // Without a code of its own, the server refuses to register a teacher.
        assertThrows(Exception::class.java) { sql("select registrar_profesor(?, 'Luis')", id) }
        assertTrue(perfiles(id).isEmpty())
    }
}
