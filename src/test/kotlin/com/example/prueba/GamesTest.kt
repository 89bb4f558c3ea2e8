/*
 * Plays the three games end to end as class members and checks what the teacher's statistics
 * screen shows, with each finished game stored as a row in jugadas. clase creates a class through
 * the database function crear_clase and inserts its events; fecha_desde_display turns each display
 * date into a date. abrir enrols a student, launches the app, opens the class and clicks through
 * the game menus in the order given. The tests wait for the stored rows before asserting on them.
 */
package com.example.prueba

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.example.prueba.model.Screen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config

class GamesTest : AppTest() {
    /**
     * Each test instance gets its own teacher, who owns every class that clase creates.
     */
    private val profe = device("TEACHER", "Profe")

    /** A class with events "titulo|fecha_display|categoria[|epoca]" (epoch by default: Edad Moderna). */
    private fun clase(vararg eventos: String): Long {
        // crear_clase returns JSON. The ->> operator takes its id as text, and the cast turns it
        // into a bigint that is read as a Long.
        val id = sql("select (crear_clase(?, 'Historia') ->> 'id')::bigint as id", profe)[0]["id"] as Long
        // Appends the default era and then destructures the first four parts, so an era written in
        // the string wins. For example, "Colón|12/10/1492|Historia" becomes [Colón, 12/10/1492,
        // Historia, Edad Moderna].
        eventos.map { it.split("|") + "Edad Moderna" }.forEach { (titulo, fecha, categoria, epoca) ->
            sql("insert into eventos (clase_id, titulo, fecha_display, fecha, descripcion, categoria, epoca, color_hex) " +
                "values (?, ?, ?, fecha_desde_display(?), '', ?, ?, '#000000')", id, titulo, fecha, fecha, categoria, epoca)
        }
        return id
    }

    /** Opens the class's GAMES as that device (a student: a member) and clicks through the choices. */
    private fun abrir(claseId: Long, dispositivo: String, vararg clics: String) {
        // Only students are enrolled. The teacher already sees the class as its creator.
        if (dispositivo != profe) sql("insert into miembros_clase (clase_id, dispositivo_id) values (?, ?)", claseId, dispositivo)
        launch(dispositivo)
        waitFor { vm.classes.value.isNotEmpty() }
        // These tests give each device a single class, so first() opens the one just built.
        vm.abrirClase(vm.classes.value.first())
        waitScreen(Screen.TIMELINE)
        vm.handleNavigateTo(Screen.GAMES)
        // Each choice is awaited before it is clicked, because every menu level is shown only
        // after the previous click.
        clics.forEach { waitText(it); rule.onNodeWithText(it).performClick() }
    }

    private fun jugada(dispositivo: String) =
        sql("select tipo_juego, categoria, epoca, puntuacion, preguntas_totales from jugadas where dispositivo_id = ?", dispositivo)

    @Test
    fun ordenarEventosPuntuaCadaPuestoYRegistraLaJugada() {
        val ana = device("STUDENT", "Ana")
        abrir(clase("Colón|12/10/1492|Historia", "César|Siglo I a.C.|Literatura", "Cannas|Siglo III a.C.|Historia"),
            ana, "Ordenar eventos", "¡Mezclar Todo!", "Todas las Épocas")
        // Right order: Cannas (216 BC), César (44 BC), Colón.
        listOf("César", "Cannas", "Colón").forEachIndexed { i, t -> waitText("puesto ${i + 1}"); rule.onNodeWithText(t).performClick() }
        waitText("Puntuación: 1 de 3")
        // Waiting for the statistics makes sure the game has been saved before its row is read.
        waitFor { vm.estadisticasJuegos.value?.total_partidas == 1 }
        // Mixing everything is stored as category ALL, and all eras as a null epoca. The score
        // comes back as a Double.
        assertEquals(listOf(mapOf("tipo_juego" to "ORDER_EVENT", "categoria" to "ALL", "epoca" to null,
            "puntuacion" to 1.0, "preguntas_totales" to 3)), jugada(ana))
        rule.onNodeWithText("Volver a los juegos").performClick()
        waitText("1. Ana: 1 puntos en 1 partidas")
    }

    @Test
    fun antesODespuesUsaSoloLaCategoriaYLaEpocaElegidas() {
        val luis = device("STUDENT", "Luis")
        // Música with Edad Moderna leaves out Quijote (Literatura) and Canto gregoriano (Edad
        // Media). That leaves Orfeo and Mesías, and the test expects 2 questions.
        abrir(clase("Orfeo|24/2/1607|Música", "Mesías|13/4/1742|Música", "Quijote|16/1/1605|Literatura",
            "Canto gregoriano|Siglo IX|Música|Edad Media"), luis, "Antes o después", "Música", "Edad Moderna")
        listOf(true, false).forEachIndexed { i, acierta ->
            waitText("Pregunta ${i + 1} de 2")
            val texto = rule.onNodeWithText("ocurrió", substring = true).fetchSemanticsNode().config[SemanticsProperties.Text][0].text
            // Orfeo (1607) comes before Mesías (1742). So a question that starts with Orfeo has
            // Antes as its right answer, and one about Mesías has Después.
            val antes = texto.startsWith("¿«Orfeo»")
            // The button pressed is right when acierta is true and wrong when it is false. The
            // first question is answered right and the second wrong, which gives 1 of 2.
            rule.onNodeWithText(if (antes == acierta) "Antes" else "Después").performClick()
        }
        waitText("Puntuación: 1 de 2")
        waitFor { jugada(luis).isNotEmpty() }
        assertEquals("Música", jugada(luis)[0]["categoria"])
        assertEquals("Edad Moderna", jugada(luis)[0]["epoca"])
    }

    @Test
    fun adivinaLaImagenPreguntaPorElEventoDeLaFoto() {
        val eva = device("STUDENT", "Eva")
        val id = clase("Colón|12/10/1492|Historia", "Bastilla|14/7/1789|Historia")
        // Only Colón gets an image, so it is the only event the game can ask about, and clicking
        // Colón answers it correctly.
        sql("insert into multimedia_evento (evento_id, tipo, valor, orden) " +
            "select id, 'IMAGEN_STORAGE', 'clase/colon.png', 0 from eventos where clase_id = ? and titulo = 'Colón'", id)
        abrir(id, eva, "Adivina la imagen", "¡Mezclar Todo!", "Todas las Épocas", "Colón")
        waitText("Puntuación: 1 de 1")
        waitFor { jugada(eva).isNotEmpty() }
        assertEquals("GUESS_IMAGE", jugada(eva)[0]["tipo_juego"])
    }

    @Test
    fun sinEventosSuficientesMuestraUnAvisoEnLugarDelJuego() {
        // Neither event is in Música, so the order game has nothing to use.
        abrir(clase("Colón|12/10/1492|Historia", "Bastilla|14/7/1789|Historia"), device("STUDENT"),
            "Ordenar eventos", "Música", "Todas las Épocas")
        waitText("No hay suficientes eventos")
        rule.onNodeWithText("Volver a los juegos").performClick()
        // Two events, but neither has an image.
        listOf("Adivina la imagen", "¡Mezclar Todo!", "Todas las Épocas").forEach { waitText(it); rule.onNodeWithText(it).performClick() }
        waitText("No hay suficientes eventos")
    }

    @Test
    @Config(qualifiers = "h1200dp")
    fun elProfesorVeRankingEstadisticasEHistorialDeLaClase() {
        // An empty class is enough here: the games are inserted as rows, not played.
        val id = clase()
        val ana = device("STUDENT", "Ana")
        val luis = device("STUDENT", "Luis")
        listOf(ana, luis).forEach { sql("insert into miembros_clase (clase_id, dispositivo_id) values (?, ?)", id, it) }
        // The teacher's own game counts as well. Ana 3, Profe 2 and Luis 1 explain why Luis is
        // third in the ranking.
        listOf(Triple(ana, "ORDER_EVENT", 3), Triple(luis, "BEFORE_AFTER", 1), Triple(profe, "GUESS_IMAGE", 2)).forEach { (d, tipo, p) ->
            sql("insert into jugadas (dispositivo_id, clase_id, tipo_juego, categoria, puntuacion, preguntas_totales, duracion_segundos) " +
                "values (?, ?, ?, 'ALL', ?, 4, 30)", d, id, tipo, p.toDouble())
        }
        // Opening as the teacher skips enrolment and leads to the statistics view.
        abrir(id, profe)
        waitText("1. Ana: 3 puntos en 1 partidas")
        waitText("3. Luis: 1 puntos en 1 partidas")
        waitText("1 partidas, 2 puntos, promedio 2")
        waitText("Adivina la imagen: 1 partidas, promedio 2")
        waitText("Luis · Antes o después · 1/4 · 30 s")
        rule.onNodeWithContentDescription("Volver").performClick()
        waitScreen(Screen.TIMELINE)
    }
}
