/*
 * Saves new text for a note through the "actualizar_nota" RPC, which receives the note id, the
 * view model's deviceId and the content. invoke returns true on success and false on any
 * exception.
 */
package com.example.prueba.viewmodel

import android.util.Log

import io.github.jan.supabase.postgrest.postgrest
import io.github.jan.supabase.postgrest.rpc

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal class ActualizarNotaAction(
    private val notaId: Long,
    private val viewModel: MainViewModel,
    private val contenido: String
) {
    suspend fun invoke(): Boolean {
        return try {
            Log.d("NOTAS", "Actualizando nota $notaId")

            viewModel.supabase.postgrest.rpc(
                "actualizar_nota",
                buildJsonObject {
                    put("p_nota_id", notaId)
                    put("p_dispositivo_id", viewModel.deviceId)
                    put("p_contenido", contenido)
                }
            )

            Log.d("NOTAS", "✅ Nota actualizada.")
            true
        } catch (e: Exception) {
            Log.e("NOTAS_ERROR", "Error actualizando nota", e)
            // errorMessage is written only on failure, so a successful update leaves any earlier
            // message in place.
            viewModel.errorMessage.value = "Error al actualizar nota: ${e.message}"
            false
        }
    }
}
