/*
 * Calls the backend's crear_nota function to attach note text to an event for this device, and
 * returns true on success.
 */
package com.example.prueba.viewmodel

import android.util.Log
import io.github.jan.supabase.postgrest.postgrest
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal suspend fun MainViewModel.crearNotaRemote(
    eventoId: Long,
    contenido: String
): Boolean {
    return try {
        Log.d("NOTAS", "Creando nota para Evento $eventoId")

        supabase.postgrest.rpc(
            function = "crear_nota",
            parameters = buildJsonObject {
                put("p_dispositivo_id", deviceId)
                put("p_evento_id", eventoId)
                put("p_contenido", contenido)
            }
        )

        Log.d("NOTAS", "✅ Nota creada.")
        true
    } catch (e: Exception) {
        Log.e("NOTAS_ERROR", "Error creando nota", e)
        // Any failure is logged and shown through errorMessage rather than rethrown, so callers
        // only need to check the returned false.
        errorMessage.value = "Error al crear nota: ${e.message}"
        false
    }
}
