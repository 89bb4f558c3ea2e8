/*
 * Covers the class list as seen by a student and by a teacher: pending and member classes,
 * creating a class, joining by code, deleting a class and opening one. The database rows each test
 * needs are inserted before launch. Each action is checked on screen and, where it writes, again
 * in the database.
 */
package com.example.prueba

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.example.prueba.model.Screen
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.UUID

class ClassesTest : AppTest() {
    /**
     * The default code is the first 8 characters of a random UUID, so unrelated classes get
     * distinct codes. The helper returns the new class id.
     */
    private fun clase(profesor: String, nombre: String, codigo: String = UUID.randomUUID().toString().take(8)) =
        sql("insert into clases (nombre_clase, codigo_union, creador_id) values (?, ?, ?) returning id", nombre, codigo, profesor)[0]["id"] as Long

    @Test
    fun studentSeesMemberAndPendingClassesAndReachesSettings() {
        val profesor = device("TEACHER", "Marta")
        val alumno = device("STUDENT")
        val codigo = UUID.randomUUID().toString().take(8)
        // The known code belongs to the member class Historia, so its "Código:" line can be
        // asserted exactly.
        sql("insert into miembros_clase (clase_id, dispositivo_id) values (?, ?)", clase(profesor, "Historia", codigo), alumno)
        sql("insert into solicitudes_union (clase_id, dispositivo_id) values (?, ?)", clase(profesor, "Música"), alumno)
        launch(alumno)
        waitText("Música")
        rule.onNodeWithText("Historia").assertExists()
        rule.onNodeWithText("Código: $codigo").assertExists()
        // Both classes were made by Marta, so the teacher line appears twice. Only the Música
        // request is pending, which gives one approval notice.
        assertEquals(2, rule.onAllNodesWithText("Profesor: Marta").fetchSemanticsNodes().size)
        assertEquals(1, rule.onAllNodesWithText("Pendiente de aprobación").fetchSemanticsNodes().size)
        rule.onNodeWithContentDescription("Ajustes").performClick()
        waitScreen(Screen.SETTINGS)
    }

    @Test
    fun teacherCreatesClassButNotWithBlankName() {
        val profesor = device("TEACHER")
        launch(profesor)
        waitText("Crear")
        // This click comes before any name is typed, so it must only produce the blank-name
        // message.
        rule.onNodeWithText("Crear").performClick()
        waitText("Escribe el nombre de la clase.")
        rule.onNodeWithText("Nombre de la clase").performTextInput("Arte")
        rule.onNodeWithText("Crear").performClick()
        waitText("Arte")
        // single() works because this teacher has exactly one class, the one just created through
        // the UI. Its code is generated outside the test and read back here.
        val codigo = sql("select codigo_union from clases where creador_id = ?", profesor).single()["codigo_union"]
        waitText("Código: $codigo")
    }

    @Test
    fun studentAsksToJoinByCodeButNotWithUnknownCode() {
        val clase = clase(device("TEACHER"), "Latín")
        val alumno = device("STUDENT")
        val codigo = sql("select codigo_union from clases where id = ?", clase)[0]["codigo_union"] as String
        launch(alumno)
        waitText("Unirse")
        rule.onNodeWithText("Código de la clase").performTextInput("NOEXISTE")
        rule.onNodeWithText("Unirse").performClick()
        waitText("Código no válido")
        rule.onNodeWithText("Código de la clase").performTextInput(codigo)
        rule.onNodeWithText("Unirse").performClick()
        waitText("Pendiente de aprobación")
        // A valid code adds one join request and no membership, which is why the class shows as
        // pending.
        assertEquals(1, sql("select 1 from solicitudes_union where clase_id = ? and dispositivo_id = ?", clase, alumno).size)
    }

    @Test
    fun teacherDeletesClassWithEventsAndMembers() {
        val profesor = device("TEACHER")
        val clase = clase(profesor, "Geografía")
        // A member and an event hang off the class, so the delete has to remove rows from both
        // tables.
        sql("insert into miembros_clase (clase_id, dispositivo_id) values (?, ?)", clase, device("STUDENT"))
        sql("insert into eventos (clase_id, titulo, fecha_display, fecha, descripcion, categoria, color_hex) " +
            "values (?, 'Río', '1/1/1900', '1900-01-01', '', 'Historia', '#000000')", clase)
        launch(profesor)
        waitText("Geografía")
        rule.onNodeWithContentDescription("Eliminar clase").performClick()
        // The confirmation dialog is matched by a substring of its warning. The class is gone only
        // after the Eliminar click that follows.
        waitText("Se borrarán sus eventos")
        rule.onNodeWithText("Eliminar").performClick()
        waitFor { vm.classes.value.isEmpty() }
        waitText("Aún no tienes clases.")
        // The three selects are joined with union all, so the result is empty only when the class,
        // its events and its memberships are all gone.
        assertEquals(0, sql("select 1 from clases where id = ? union all select 1 from eventos where clase_id = ? " +
            "union all select 1 from miembros_clase where clase_id = ?", clase, clase, clase).size)
    }

    @Test
    fun studentOpensMemberClassButNotPendingOne() {
        val profesor = device("TEACHER")
        val alumno = device("STUDENT")
        val clase = clase(profesor, "Física")
        sql("insert into miembros_clase (clase_id, dispositivo_id) values (?, ?)", clase, alumno)
        sql("insert into eventos (clase_id, titulo, fecha_display, fecha, descripcion, categoria, color_hex) " +
            "values (?, 'Newton', '1/1/1687', '1687-01-01', '', 'Historia', '#000000')", clase)
        sql("insert into solicitudes_union (clase_id, dispositivo_id) values (?, ?)", clase(profesor, "Química"), alumno)
        launch(alumno)
        waitText("Química")
        // Química is still only a request. Tapping it should show a notice and leave the app on
        // the class list.
        rule.onNodeWithText("Química").performClick()
        waitText("está pendiente")
        assertEquals(Screen.CLASSES, vm.currentScreen.value)
        rule.onNodeWithText("Física").performClick()
        waitScreen(Screen.TIMELINE)
        assertEquals(clase, vm.currentClassId.value)
        // Only the member class's single event is loaded, which shows that events from other
        // classes are not mixed in.
        assertEquals(listOf("Newton"), vm.selectedClass.value!!.events.map { it.titulo })
    }
}
