package com.example.prueba

import android.app.Application
import androidx.compose.ui.test.*
import androidx.test.core.app.ApplicationProvider
import com.example.prueba.model.Screen
import com.example.prueba.viewmodel.eliminarNotaRemote
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.util.UUID

class TimelineTest : AppTest() {
    private fun clase(profe: String, vararg alumnos: String): Long {
        val id = sql("insert into clases (nombre_clase, codigo_union, creador_id) values ('Historia', ?, ?) returning id",
            UUID.randomUUID().toString(), profe)[0]["id"] as Long
        alumnos.forEach { sql("insert into miembros_clase (clase_id, dispositivo_id) values (?, ?)", id, it) }
        return id
    }

    private fun evento(clase: Long, titulo: String, fecha: String = "12/10/1492") = sql(
        "insert into eventos (clase_id, titulo, fecha_display, fecha, descripcion, categoria, color_hex) " +
            "values (?, ?, ?, fecha_desde_display(?), 'Texto', 'Historia', '#2F6FB5') returning id", clase, titulo, fecha, fecha
    )[0]["id"] as Long

    private fun abrir(dispositivo: String) {
        launch(dispositivo)
        waitScreen(Screen.CLASSES)
        waitFor { vm.classes.value.isNotEmpty() }
        vm.abrirClase(vm.classes.value.first())
        waitScreen(Screen.TIMELINE)
    }

    private fun abrirEvento(titulo: String) {
        waitText(titulo)
        rule.onNodeWithText(titulo).performClick()
        waitScreen(Screen.EVENT_DETAIL)
    }

    private fun nota() = rule.onAllNodes(hasSetTextAction())[0].performScrollTo()
    private fun anadir() = rule.onNodeWithContentDescription("Añadir nota").performScrollTo().performClick()
    private fun top(texto: String) = rule.onNodeWithText(texto).getUnclippedBoundsInRoot().top

    @Test
    fun timelineListsEventsByDateAndOpensOne() {
        val profe = device("TEACHER")
        val c = clase(profe)
        abrir(profe)
        waitText("Todavía no hay eventos")
        evento(c, "Descubrimiento de América")
        evento(c, "Fundación de Roma", "Siglo VIII a.C.")
        vm.abrirClase(vm.classes.value.first())
        waitText("Fundación de Roma")
        assertTrue(top("Siglo VIII a.C.") < top("12/10/1492"))
        abrirEvento("Descubrimiento de América")
        assertEquals("Descubrimiento de América", vm.selectedEvent.value?.titulo)
    }

    @Test
    fun detailShowsDateAndMediaThatOpen() {
        val profe = device("TEACHER")
        val e = evento(clase(profe), "Descubrimiento")
        sql("insert into multimedia_evento (evento_id, tipo, valor, titulo, orden) values " +
            "(?, 'IMAGEN_STORAGE', 'c/1/carabela.jpg', 'Carabela', 0), (?, 'ENLACE_WEB', 'https://www.rae.es/colon', 'Diccionario', 1)", e, e)
        abrir(profe)
        abrirEvento("Descubrimiento")
        waitText("12 de octubre de 1492")
        waitText("rae.es")
        val app = shadowOf(ApplicationProvider.getApplicationContext<Application>())
        rule.onNodeWithText("Diccionario").performScrollTo().performClick()
        waitFor { app.peekNextStartedActivity() != null }
        assertEquals("https://www.rae.es/colon", app.nextStartedActivity.dataString)
        rule.onNodeWithContentDescription("Carabela").performScrollTo().performClick()
        waitFor { app.peekNextStartedActivity() != null }
        assertTrue(app.nextStartedActivity.dataString!!.endsWith("/storage/v1/object/public/clase-contenidos/c/1/carabela.jpg"))
    }

    @Test
    fun notesAreAddedEditedAndDeleted() {
        val profe = device("TEACHER")
        evento(clase(profe), "Descubrimiento")
        abrir(profe)
        abrirEvento("Descubrimiento")
        nota().performTextInput("Llegó en octubre")
        anadir()
        waitText("Notas guardadas (1)")
        rule.onNodeWithText("Escribe una nota sobre este evento...").assertExists()
        assertEquals("Llegó en octubre", sql("select contenido from notas where dispositivo_id = ?", profe)[0]["contenido"])

        rule.onNodeWithContentDescription("Editar nota").performScrollTo().performClick()
        waitText("Guardar")
        rule.onAllNodes(hasSetTextAction())[1].performTextReplacement("Llegó el 12")
        rule.onNodeWithText("Guardar").performScrollTo().performClick()
        waitFor { rule.onAllNodesWithContentDescription("Eliminar nota").fetchSemanticsNodes().isNotEmpty() }
        assertEquals("Llegó el 12", sql("select contenido from notas where dispositivo_id = ?", profe)[0]["contenido"])

        rule.onNodeWithContentDescription("Eliminar nota").performScrollTo().performClick()
        waitText("¿Seguro que quieres eliminar esta nota?")
        rule.onNodeWithText("Eliminar").performClick()
        waitFor { rule.onAllNodesWithText("Notas guardadas", substring = true).fetchSemanticsNodes().isEmpty() }
        assertTrue(sql("select 1 from notas where dispositivo_id = ?", profe).isEmpty())
    }

    @Test
    fun teacherEditsAndDeletesTheEventWithItsMedia() {
        val profe = device("TEACHER")
        val e = evento(clase(profe), "Descubrimiento")
        sql("insert into multimedia_evento (evento_id, tipo, valor) values (?, 'ENLACE_WEB', 'https://rae.es')", e)
        abrir(profe)
        abrirEvento("Descubrimiento")
        rule.onNodeWithContentDescription("Editar evento").performClick()
        waitScreen(Screen.ADD_EVENT)
        assertTrue(vm.isEditingMode.value)
        vm.handleNavigateTo(Screen.EVENT_DETAIL)
        waitText("Descubrimiento")
        rule.onNodeWithContentDescription("Eliminar evento").performClick()
        waitText("Se eliminarán")
        rule.onNodeWithText("Eliminar").performClick()
        waitScreen(Screen.TIMELINE)
        waitText("Todavía no hay eventos")
        assertTrue(sql("select 1 from eventos where id = ? union all select 1 from multimedia_evento where evento_id = ?", e, e).isEmpty())
    }

    @Test
    fun studentKeepsOwnNotesOnlyAndBlankIsNotSent() {
        val profe = device("TEACHER")
        val alumno = device("STUDENT")
        val e = evento(clase(profe, alumno), "Descubrimiento")
        val ajena = sql("insert into notas (evento_id, dispositivo_id, contenido) values (?, ?, 'Del profesor') returning id", e, profe)[0]["id"] as Long
        abrir(alumno)
        rule.onNodeWithContentDescription("Añadir evento").assertDoesNotExist()
        abrirEvento("Descubrimiento")
        rule.onNodeWithContentDescription("Eliminar evento").assertDoesNotExist()
        nota().performTextInput("   ")
        anadir()
        nota().performTextInput("Mía")
        anadir()
        waitText("Notas guardadas (1)")
        rule.onNodeWithText("Del profesor").assertDoesNotExist()
        assertEquals(listOf("Mía"), sql("select contenido from notas where dispositivo_id = ?", alumno).map { it["contenido"] })
        assertFalse(runBlocking { vm.actualizarNota(ajena, "Cambiada") })
        assertFalse(runBlocking { vm.eliminarNotaRemote(ajena) })
        assertEquals("Del profesor", sql("select contenido from notas where id = ?", ajena)[0]["contenido"])
    }
}
