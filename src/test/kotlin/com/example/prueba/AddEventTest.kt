/*
 * UI tests for the event editor, its epochs and the database's date parsing. Each test drives the
 * Compose screen, then checks the view model's state, database rows read through sql, and files
 * under target/supabase-storage. abrirEditor builds a teacher's class and opens the editor, and an
 * optional hook seeds rows before the app launches.
 */
package com.example.prueba

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.example.prueba.model.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

class AddEventTest : AppTest() {
    /**
     * The class is created directly in SQL for a TEACHER device; prepare runs before launch, so
     * seeded rows show up when the class loads.
     */
    private fun abrirEditor(editar: Boolean = false, prepare: (Long) -> Unit = {}): Long {
        val profe = device("TEACHER")
        val clase = sql("select (crear_clase(?, 'Historia') ->> 'id')::bigint as id", profe)[0]["id"] as Long
        prepare(clase)
        launch(profe)
        waitFor { vm.classes.value.isNotEmpty() }
        vm.abrirClase(vm.classes.value.first())
        waitScreen(Screen.TIMELINE)
        // Editing mode needs exactly one seeded event, since single throws otherwise.
        if (editar) vm.selectedEvent.value = vm.selectedClass.value!!.events.single()
        vm.isEditingMode.value = editar
        vm.handleNavigateTo(Screen.ADD_EVENT)
        return clase
    }

    private fun node(text: String) = rule.onNodeWithText(text).performScrollTo()
    private fun icon(desc: String) = rule.onNodeWithContentDescription(desc).performScrollTo().performClick()

    // The system picker answers with one image file.
    private fun elegirFoto() {
        node("Añadir fotos o vídeos").performClick()
        // The temporary file goes back as the result of the activity the button started, as a
        // system picker would return it.
        val foto = File.createTempFile("foto", ".jpg").apply { writeText("jpg") }
        scenario.onActivity {
            val a = shadowOf(it)
            a.receiveResult(a.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(foto)))
        }
        waitFor { rule.onAllNodesWithContentDescription("Quitar archivo").fetchSemanticsNodes().size == 1 }
    }

    /**
     * Rows come in orden order, so list positions match storage position.
     */
    private fun media(evento: Any?) = sql("select tipo, valor from multimedia_evento where evento_id = ? order by orden", evento)

    /**
     * A file in the bucket appears at this local path, keyed by its stored valor.
     */
    private fun enBucket(ruta: Any?) = File("target/supabase-storage/clase-contenidos/$ruta").exists()

    @Test
    fun createsEventWithMediaAndLinks() {
        val clase = abrirEditor()
        node("Título del Evento").performTextInput("Descubrimiento")
        node("Descripción").performTextInput("Colón llega a América")
        node("Día").performTextInput("12")
        node("Mes").performTextInput("10")
        node("Año").performTextInput("1492")
        node("Edad Moderna").performClick()
        node("Literatura").performClick()
        icon("#C62828")
        elegirFoto()
        node("Enlace web").performTextInput("https://es.wikipedia.org")
        icon("Añadir enlace")
        node("CONFIRMAR ORIGEN").performClick()
        waitScreen(Screen.TIMELINE)
        assertEquals("Descubrimiento", vm.selectedClass.value!!.events.single().titulo)
        val e = sql("select id, fecha::text, fecha_display, epoca, categoria, color_hex from eventos where clase_id = ?", clase).single()
        // drop(1) skips the id; the day, month and year 12, 10 and 1492 must give the date
        // 1492-10-12 and the text 12/10/1492.
        assertEquals(listOf("1492-10-12", "12/10/1492", "Edad Moderna", "Literatura", "#C62828"), e.values.drop(1))
        val m = media(e["id"])
        // Files are recorded before links, so the image comes first.
        assertEquals(listOf("IMAGEN_STORAGE", "ENLACE_WEB"), m.map { it["tipo"] })
        assertEquals("https://es.wikipedia.org", m[1]["valor"])
        assertTrue(enBucket(m[0]["valor"]))
    }

    @Test
    fun blankFormShowsErrorsAndSavesNothing() {
        val clase = abrirEditor()
        node("CONFIRMAR ORIGEN").performClick()
        // Title, description, day, month and year.
        waitFor { rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Error)).fetchSemanticsNodes().size == 5 }
        assertEquals(Screen.ADD_EVENT, vm.currentScreen.value)
        // The database returns count as a Long, hence 0L.
        assertEquals(0L, sql("select count(*) from eventos where clase_id = ?", clase)[0]["count"])
    }

    @Test
    fun editsEventDropsRemovedMediaAndReplacesLinks() {
        var evento: Any? = null
        var vieja = ""
        abrirEditor(editar = true) { clase ->
            evento = sql("insert into eventos (clase_id, titulo, fecha_display, fecha, descripcion, categoria, color_hex) " +
                "values (?, 'Termópilas', 'Siglo V a.C.', '0500-01-01 BC', 'Batalla', 'Historia', '#2F6FB5') returning id", clase)[0]["id"]
            vieja = "$clase/$evento/vieja.jpg"
            File("target/supabase-storage/clase-contenidos/$vieja").apply { parentFile!!.mkdirs() }.writeText("jpg")
            sql("insert into multimedia_evento (evento_id, tipo, valor, orden) values (?, 'IMAGEN_STORAGE', ?, 0), (?, 'ENLACE_WEB', 'https://viejo.es', 1)",
                evento, vieja, evento)
        }
        waitText("https://viejo.es")
        icon("Quitar archivo")
        icon("Quitar enlace")
        node("Termópilas").performTextReplacement("Batalla de las Termópilas")
        elegirFoto()
        node("Enlace web").performTextInput("https://nuevo.es")
        icon("Añadir enlace")
        node("GUARDAR CAMBIOS").performClick()
        waitScreen(Screen.EVENT_DETAIL)
        assertEquals("Batalla de las Termópilas", vm.selectedEvent.value!!.titulo)
        assertEquals("Siglo V a.C.", vm.selectedEvent.value!!.fecha_display)
        // New media follow the old highest orden of 1, so the image takes 2 and the link 3.
        val m = media(evento)
        assertEquals(listOf("IMAGEN_STORAGE", "ENLACE_WEB"), m.map { it["tipo"] })
        assertEquals("https://nuevo.es", m[1]["valor"])
        assertTrue(enBucket(m[0]["valor"]))
        assertFalse(enBucket(vieja))
    }

    @Test
    fun createsAndDeletesEpochs() {
        val clase = abrirEditor()
        waitText("Antigüedad")
        // The class's default epochs must match what classEpochs loaded.
        val porDefecto = vm.selectedClass.value!!.availableEpochs
        assertEquals(porDefecto, vm.classEpochs.value)
        node("Nueva época").performTextInput("Ilustración")
        icon("Añadir época")
        waitText("Ilustración")
        node("Antigüedad").performClick()
        icon("Eliminar época Antigüedad")
        // Antigüedad is the first default, and new epochs sort last by id.
        val quedan = porDefecto.drop(1) + "Ilustración"
        waitFor { vm.classEpochs.value == quedan }
        rule.onNodeWithText("Antigüedad").assertDoesNotExist()
        assertEquals(quedan, sql("select nombre from epocas where clase_id = ? order by id", clase).map { it["nombre"] })
    }

    @Test
    fun sortableDateOrdersCenturiesAndExactDates() {
        // Runs the database's fecha_desde_display: centuries map to their first year, and Roman or
        // Arabic numerals give the same date, such as 1401-01-01 for Siglo XV and Siglo 15.
        val f = { t: String -> sql("select fecha_desde_display(?)::text as f", t)[0]["f"] }
        assertEquals(listOf("0500-01-01 BC", "1401-01-01", "1401-01-01", "1492-10-12"),
            listOf("Siglo V a.C.", "Siglo XV", "Siglo 15", "12/10/1492").map(f))
    }
}
