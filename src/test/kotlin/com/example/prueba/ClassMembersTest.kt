/*
 * Drives the teacher's class-members screen end to end. Each test instance gets a new teacher and
 * one class inserted straight into the database. The helpers then add students as members or as
 * join requests through SQL, open the app as that teacher and check two things: the texts shown,
 * and the rows left in miembros_clase and solicitudes_union. abrirClase has to come before any
 * navigation to CLASS_MEMBERS, because it waits for the class list and opens that one class.
 */
package com.example.prueba

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.example.prueba.model.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.UUID

class ClassMembersTest : AppTest() {
    /**
     * JUnit builds a new instance for each test, so every test gets its own teacher and class from
     * these initialisers.
     */
    private val profesor = device("TEACHER")
    /**
     * The join code is the first 8 characters of a random UUID, so classes from different tests
     * get different codes. The returning clause gives one row, whose id is read as a Long.
     */
    private val clase = sql("insert into clases (nombre_clase, codigo_union, creador_id) values ('Arte', ?, ?) returning id",
        UUID.randomUUID().toString().take(8), profesor)[0]["id"] as Long

    private fun miembro(nombre: String) = device("STUDENT", nombre).also {
        sql("insert into miembros_clase (clase_id, dispositivo_id) values (?, ?)", clase, it)
    }

    private fun solicitud(nombre: String) = device("STUDENT", nombre).also {
        sql("insert into solicitudes_union (clase_id, dispositivo_id) values (?, ?)", clase, it)
    }

    private fun abrirClase() {
        launch(profesor)
        waitFor { vm.classes.value.isNotEmpty() }
        // single() throws unless the list has exactly one class, which holds because this teacher
        // owns only the class made above.
        vm.abrirClase(vm.classes.value.single())
        waitScreen(Screen.TIMELINE)
    }

    private fun abrirMiembros() {
        abrirClase()
        vm.handleNavigateTo(Screen.CLASS_MEMBERS)
    }

    /**
     * Counts the matching rows. The tests expect 1 while the student is present and 0 once they
     * have been removed.
     */
    private fun miembros(alumno: String) = sql("select 1 from miembros_clase where clase_id = ? and dispositivo_id = ?", clase, alumno).size
    private fun solicitudes(alumno: String) = sql("select 1 from solicitudes_union where clase_id = ? and dispositivo_id = ?", clase, alumno).size

    @Test
    fun showsStudentsAndRequestsOrNoneAndGoesBack() {
        abrirMiembros()
        waitText("No hay solicitudes pendientes.")
        waitText("Aún no hay alumnos en esta clase.")
        rule.onNodeWithContentDescription("Volver").performClick()
        waitScreen(Screen.TIMELINE)
        // These rows are inserted after the first visit, so they only show up if the screen
        // reloads when it is opened again at the next navigation.
        miembro("Ana")
        solicitud("Luis")
        vm.handleNavigateTo(Screen.CLASS_MEMBERS)
        waitText("Ana")
        waitText("Luis")
    }

    @Test
    fun leavingWhileMembersLoadShowsNoError() {
        abrirClase()
        // With autocommit off, the lock below stays held by an open transaction until the rollback
        // in finally.
        db.autoCommit = false
        sql("lock table miembros_clase") // holds the members load until Volver has cancelled it
        try {
            vm.handleNavigateTo(Screen.CLASS_MEMBERS)
            rule.onNodeWithContentDescription("Volver").performClick()
            waitScreen(Screen.TIMELINE)
        } finally {
            // Rolling back releases the table lock. Doing it in finally keeps a failed assertion
            // from leaving the table locked for later tests.
            db.rollback()
            db.autoCommit = true
        }
        rule.waitForIdle()
        // The members load was cut short by leaving the screen, and that must not surface as an
        // error message.
        assertNull(vm.errorMessage.value)
    }

    @Test
    fun acceptMakesTheRequestAMember() {
        val alumno = solicitud("Luis")
        abrirMiembros()
        waitText("Luis")
        // There is exactly one pending request, so exactly one Aceptar button exists.
        // onNodeWithContentDescription fails if there are several.
        rule.onNodeWithContentDescription("Aceptar").performClick()
        waitText("Solicitud aceptada con éxito.")
        waitText("No hay solicitudes pendientes.")
        assertEquals(1, miembros(alumno))
        assertEquals(0, solicitudes(alumno))
    }

    @Test
    fun rejectDropsTheRequest() {
        val alumno = solicitud("Luis")
        abrirMiembros()
        waitText("Luis")
        rule.onNodeWithContentDescription("Rechazar").performClick()
        waitText("Solicitud rechazada.")
        waitText("No hay solicitudes pendientes.")
        // Adding both counts checks in one assertion that the student is neither a member nor
        // still waiting.
        assertEquals(0, miembros(alumno) + solicitudes(alumno))
    }

    @Test
    fun removeTakesTheStudentOutOfTheClass() {
        val alumno = miembro("Ana")
        abrirMiembros()
        waitText("Ana")
        rule.onNodeWithContentDescription("Eliminar alumno").performClick()
        waitText("Alumno eliminado de la clase.")
        waitText("Aún no hay alumnos en esta clase.")
        assertEquals(0, miembros(alumno))
    }
}
