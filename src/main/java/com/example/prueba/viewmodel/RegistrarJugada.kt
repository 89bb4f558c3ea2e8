/*
 * Records one finished game through the registrar_jugada database procedure and logs the id it
 * returns. On success it starts a background refresh of the class ranking and game statistics,
 * then returns true. Any exception from the call or from decoding its result is logged and shown
 * through the view model's error message, and the function returns false.
 */
package com.example.prueba.viewmodel

import android.util.Log
import io.github.jan.supabase.postgrest.postgrest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

internal suspend fun CoroutineScope.registrarJugada(vm: MainViewModel, tipoJuego: String, puntuacion: Double, preguntasTotales: Int, claseId: Long, categoria: String
    , epoca: String?, duracionSegundos: Int?): Boolean {
    return try {
        Log.d("JUEGOS", "Registrando jugada: $tipoJuego - Puntuación: $puntuacion/$preguntasTotales")

        // Nullable epoca and duracionSegundos are still put under their keys; a null becomes a
        // JSON null rather than a missing key.
        val result = vm.supabase.postgrest.rpc("registrar_jugada", buildJsonObject {
            put("p_dispositivo_id", vm.deviceId)
            put("p_clase_id", claseId)
            put("p_tipo_juego", tipoJuego)
            put("p_categoria", categoria)
            put("p_epoca", epoca)
            put("p_puntuacion", puntuacion)
            put("p_preguntas_totales", preguntasTotales)
            put("p_duracion_segundos", duracionSegundos)
        })

        val jsonObject: JsonObject =
            result.decodeAs<JsonObject>()
        // A missing or non-integer id yields null here; it is only logged and does not change the
        // returned true.
        val puntuacionId: Long? = jsonObject["id"]?.jsonPrimitive?.longOrNull
        Log.d("JUEGOS", "✅ Jugada registrada con ID: $puntuacionId")

        // Refresca en segundo plano el ranking y las estadísticas, ya con la jugada incluida
        launch {
            // These run in order inside the launched coroutine. The function returns without
            // waiting for them, and their exceptions reach the scope, not the surrounding catch.
            vm.cargarRankingClase(claseId)
            vm.cargarEstadisticasJuegos(claseId)
        }

        true
    } catch (e: Exception) {
        Log.e("JUEGOS_ERROR", "Error registrando jugada", e)
        vm.errorMessage.value = "Error al guardar puntuación: ${e.message}"
        false
    }
}
