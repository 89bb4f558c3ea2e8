/*
 * Rejects a join request through the rechazar_solicitud procedure, then reloads the members of the
 * currently selected class. The outcome is reported through the view model's error message, which
 * carries both the success and the failure text.
 */
package com.example.prueba.viewmodel

import android.util.Log
import io.github.jan.supabase.postgrest.postgrest
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal suspend fun rejectStudentAction(vm: MainViewModel, solicitudId: Long) {
    try {
        Log.d("SUPABASE_ACTION", "Rechazando solicitud: $solicitudId")

        vm.supabase.postgrest.rpc(
            "rechazar_solicitud",
            buildJsonObject {
                put("solicitud_id", solicitudId)
            }
        )

        // Skipped when no class is selected. The reload runs only after the rejection call has
        // returned without error.
        vm.selectedClass.value?.let { vm.recargarMiembrosClase(it.id) }
        vm.errorMessage.value = "Solicitud rechazada."
    } catch (e: Exception) {
        vm.errorMessage.value = "Error al rechazar la solicitud: ${e.message}"
        Log.e("SUPABASE_ERROR", "Error al rechazar solicitud", e)
    }
}
