/*
 * Deletes an event through a backend function, then removes each image or video file that the
 * function reports as deleted from the clase-contenidos storage bucket, and finally refreshes the
 * class timeline. The screen moves to LOADING first, then to TIMELINE on success or back to
 * EVENT_DETAIL with errorMessage set on failure. If a single file cannot be deleted, the error is
 * only logged and the loop continues.
 */
package com.example.prueba.viewmodel

import android.util.Log
import com.example.prueba.model.Screen
import io.github.jan.supabase.postgrest.postgrest
import io.github.jan.supabase.storage.storage
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

internal suspend fun MainViewModel.eliminarEventoConMultimedia(eventId: Long) {
    _currentScreen.value = Screen.LOADING

    try {
        val response = supabase.postgrest.rpc(
            function = "eliminar_evento_con_multimedia",
            parameters = buildJsonObject {
                put("p_evento_id", eventId)
            }
        )

        val resultJson = response.decodeAs<JsonObject>()
        // If the multimedia_eliminada key is missing, this is null, so the loop is skipped and
        // only the event itself counts as removed.
        val multimediaEliminada = resultJson["multimedia_eliminada"]?.jsonArray

        multimediaEliminada?.forEach { item ->
            val obj = item.jsonObject
            val tipo = obj["tipo"]?.jsonPrimitive?.content
            val valor = obj["valor"]?.jsonPrimitive?.content

            // Only entries typed IMAGEN_STORAGE or VIDEO_STORAGE that have a non-blank valor are
            // treated as storage paths; all other entries are ignored.
            if (tipo in listOf("IMAGEN_STORAGE", "VIDEO_STORAGE") && !valor.isNullOrBlank()) {
                try {
                    supabase.storage.from("clase-contenidos").delete(valor)
                    Log.d("STORAGE", "✅ Archivo eliminado del storage: $valor")
                } catch (e: Exception) {
                    Log.w("STORAGE", "Error eliminando archivo: $valor", e)
                }
            }
        }

        Log.d("SUPABASE_DELETE", "✅ Evento $eventId eliminado.")
        selectedEvent.value = null

        currentClassId.value?.let { classId ->
            cargarEventosDeClase(classId)
        }

        _currentScreen.value = Screen.TIMELINE

    } catch (e: Exception) {
        Log.e("SUPABASE_ERROR", "Error eliminando evento", e)
        errorMessage.value = "Error al eliminar evento: ${e.message}"
        _currentScreen.value = Screen.EVENT_DETAIL
    }
}
