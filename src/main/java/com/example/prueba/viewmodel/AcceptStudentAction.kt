/*
 * Accepts a pending request through the "aceptar_solicitud" RPC and then reloads the members of
 * the class selected in the view model. Both the success and failure messages go into
 * errorMessage, so nothing is returned and no exception escapes invoke.
 */
package com.example.prueba.viewmodel

import android.util.Log

import io.github.jan.supabase.postgrest.postgrest
import io.github.jan.supabase.postgrest.rpc

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal class AcceptStudentAction(
    private val solicitudId: Long,
    private val viewModel: MainViewModel
) {
    suspend fun invoke() {
        try {
            Log.d("SUPABASE_ACTION", "Aceptando solicitud: $solicitudId")

            viewModel.supabase.postgrest.rpc(
                "aceptar_solicitud",
                buildJsonObject {
                    put("solicitud_id", solicitudId)
                }
            )

            // The reload runs only when a class is selected; with none selected the request is
            // still accepted and reported as a success.
            viewModel.selectedClass.value?.let {
                viewModel.recargarMiembrosClase(it.id)
            }

            viewModel.errorMessage.value = "Solicitud aceptada con éxito."

        } catch (e: Exception) {
            viewModel.errorMessage.value = "Error al aceptar la solicitud: ${e.message}"
            Log.e("SUPABASE_ERROR", "Error al aceptar solicitud", e)
        }
    }
}
