/*
 * Calls the backend's eliminar_nota function with the note id and this device's id, and returns
 * true on success; any exception is logged, stored in errorMessage and turned into false.
 */
package com.example.prueba.viewmodel

import android.util.Log
import io.github.jan.supabase.postgrest.postgrest
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal suspend fun MainViewModel.eliminarNotaRemote(notaId: Long): Boolean {
    return try {
        Log.d("NOTAS", "Eliminando nota $notaId")

        supabase.postgrest.rpc(
            function = "eliminar_nota",
            parameters = buildJsonObject {
                put("p_nota_id", notaId)
                put("p_dispositivo_id", deviceId)
            }
        )

        Log.d("NOTAS", "✅ Nota eliminada.")
        true
    } catch (e: Exception) {
        Log.e("NOTAS_ERROR", "Error eliminando nota", e)
        errorMessage.value = "Error al eliminar nota: ${e.message}"
        false
    }
}
