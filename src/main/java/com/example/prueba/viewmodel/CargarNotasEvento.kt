/*
 * Fetches one event's notes for this device through the obtener_notas_evento RPC and returns them
 * decoded straight into Nota. On failure it logs the error, sets errorMessage from the server's
 * message and returns an empty list. Callers can tell a failure apart from an event with no notes
 * only through errorMessage.
 */
package com.example.prueba.viewmodel

import android.util.Log
import com.example.prueba.model.Nota
import io.github.jan.supabase.postgrest.postgrest
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

suspend fun MainViewModel.cargarNotasEvento(eventoId: Long): List<Nota> {
        return try {
            Log.d("NOTAS", "Cargando notas para Evento $eventoId con Device ID: $deviceId")
            
            val params = buildJsonObject {
                // The device id comes from the view model's deviceId, not from the caller.
                put("p_dispositivo_id", deviceId)
                put("p_evento_id", eventoId)
            }
            
            val response = supabase.postgrest.rpc(
                function = "obtener_notas_evento",
                parameters = params
            )
            
            val notas = response.decodeAs<List<Nota>>()
            Log.d("NOTAS", "✅ ${notas.size} notas cargadas.")
            notas
        } catch (e: Exception) {
            Log.e("NOTAS_ERROR", "Error cargando notas", e)
            errorMessage.value = "Error al cargar notas: ${mensajeServidor(e)}"
            emptyList()
        }
    }
