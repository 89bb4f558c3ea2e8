package com.example.prueba

import android.content.Context
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.example.prueba.model.Screen
import com.example.prueba.model.UserRole
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.UUID

class SettingsTest : AppTest() {
    private fun click(text: String) = rule.onNodeWithText(text).performClick()
    private fun row(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    private fun openSettings(rol: String, nombre: String = "Ana"): String {
        val id = device(rol, nombre)
        launch(id)
        waitScreen(Screen.CLASSES)
        vm.handleNavigateTo(Screen.SETTINGS)
        waitText(nombre)
        return id
    }

    private fun nuevoCodigo() = UUID.randomUUID().toString().also { sql("insert into codigos_profesor (codigo_plano) values (?)", it) }

    @Test
    fun renameOnServerAndApp() {
        val id = openSettings("TEACHER")
        waitText("Profesor")
        row("Cambiar Nombre")
        rule.onNodeWithText("Nuevo nombre").performTextClearance()
        click("Aceptar")
        waitText("Escribe un nombre.")
        rule.onNodeWithText("Nuevo nombre").performTextInput(" Marta ")
        click("Aceptar")
        waitFor { vm.userName.value == "Marta" }
        waitText("Marta")
        assertEquals("Marta", sql("select nombre_visible from perfiles where id = ?", id).single()["nombre_visible"])
    }

    @Test
    fun studentUpgradesWithCode() {
        val id = openSettings("STUDENT")
        val codigo = nuevoCodigo()
        row("Conviértete en Creador")
        rule.onNodeWithText("Código de profesor").performTextInput("no-existe-$codigo")
        click("Aceptar")
        waitText("no es válido o ya se ha usado")
        assertEquals(UserRole.STUDENT, vm.userRole.value)
        row("Conviértete en Creador")
        rule.onNodeWithText("Código de profesor").performTextInput(codigo)
        click("Aceptar")
        waitText("Centro de Creación")
        assertEquals(UserRole.TEACHER, vm.userRole.value)
        assertNull(vm.errorMessage.value)
        assertEquals("TEACHER", sql("select rol from perfiles where id = ?", id).single()["rol"])
        assertEquals(id, sql("select usado_por from codigos_profesor where codigo_plano = ?", codigo).single()["usado_por"])
    }

    @Test
    fun rolesOpenTheirScreensAndAdminListsCodes() {
        openSettings("TEACHER")
        val libre = nuevoCodigo()
        val usado = nuevoCodigo()
        val usuario = "Usuario ${UUID.randomUUID().toString().take(8)}"
        sql("update codigos_profesor set usado_por = ?, usado_at = now() where codigo_plano = ?", device("TEACHER", usuario), usado)
        row("Control de Juegos")
        waitScreen(Screen.CLASSES)
        vm.handleNavigateTo(Screen.SETTINGS)
        row("Panel de Administración")
        waitScreen(Screen.ADMIN_CODES)
        waitText(libre)
        waitText(usado)
        waitText("Usado por $usuario")
        rule.onNodeWithContentDescription("Volver").performClick()
        waitScreen(Screen.SETTINGS)
        row("Acceder a Panel de Administración")
        click("Acceder")
        waitScreen(Screen.ADMIN_CODES)
    }

    @Test
    fun logoutForgetsTheDevice() {
        val id = openSettings("STUDENT")
        row("Cerrar Sesión")
        waitScreen(Screen.WELCOME)
        assertEquals(UserRole.NONE, vm.userRole.value)
        val guardado = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("prueba", Context.MODE_PRIVATE)
            .getString("device_id", null)
        assertNotEquals(id, guardado)
        assertEquals(vm.deviceId, guardado)
    }
}
