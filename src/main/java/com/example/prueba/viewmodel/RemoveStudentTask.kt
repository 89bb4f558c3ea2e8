package com.example.prueba.viewmodel

import android.util.Log

import io.github.jan.supabase.postgrest.postgrest

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Elimina el vínculo de un alumno (dispositivo) con una clase específica en la base de datos.
 *
 * Al ejecutarse, invoca el RPC 'eliminar_miembro_clase' enviando tanto el ID de la clase como 
 * el identificador del dispositivo del alumno. Tras confirmar el éxito, 
 * le pide al ViewModel la recarga del listado de miembros para que la lista refleje el cambio localmente.
 *
 * @property dispositivoIdAlumno Identificador del dispositivo del alumno que se desea remover.
 * @property claseId Identificador numérico de la clase de donde sale el alumno.
 * @property viewModel Instancia que comparte las variables de UI, cliente de red y el recargador.
 */
class RemoveStudentTask(
    private val dispositivoIdAlumno: String,
    private val claseId: Long,
    private val viewModel: MainViewModel
) {
    suspend fun execute() {
        try {
            Log.d("SUPABASE_ACTION", "Eliminando alumno $dispositivoIdAlumno de la clase $claseId")
            // The selected class is only logged; the RPC and the reload both use claseId.
            val currentClass = viewModel.selectedClass.value
            Log.d("SUPABASE_ACTION", "Clase seleccionada: ${currentClass?.name}")

            // If the RPC throws, the reload and the success message are skipped and the catch
            // block reports the error instead.
            viewModel.supabase.postgrest.rpc("eliminar_miembro_clase", buildJsonObject {
                put("p_clase_id", claseId)
                put("p_dispositivo_id_alumno", dispositivoIdAlumno)
            })

            // Recargar la lista de miembros
            viewModel.recargarMiembrosClase(claseId)

            Log.d("SUPABASE_ACTION", "✅ Alumno eliminado correctamente")
            // errorMessage also receives the success text, so the same field reports both
            // outcomes.
            viewModel.errorMessage.value = "Alumno eliminado de la clase."
        } catch (e: Exception) {
            viewModel.errorMessage.value = "Error al eliminar alumno: ${e.message}"
            Log.e("SUPABASE_ERROR", "Error al eliminar alumno", e)
        }
    }
}
