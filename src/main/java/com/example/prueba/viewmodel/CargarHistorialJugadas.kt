/*
 * Loads a class's play history through the obtener_historial_jugadas RPC and publishes it into
 * _historialJugadas. The class id, optional device id and row limit go as JSON parameters. The
 * reply is decoded as a JSON array, and each element is mapped field by field into a JugadaDto.
 * Any exception, including a missing required field in a single row, replaces the list with an
 * empty one instead of keeping the previous value.
 */
package com.example.prueba.viewmodel

import android.util.Log
import com.example.prueba.model.JugadaDto
import io.github.jan.supabase.postgrest.postgrest
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.double
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put

suspend fun MainViewModel.cargarHistorialJugadas(claseId: Long, dispositivoId: String?, limit: Int) {
        try {
            Log.d("JUEGOS", "Cargando historial para clase $claseId")

            val params = buildJsonObject {
                put("p_clase_id", claseId)
                // A null dispositivoId is still sent, as a JSON null, rather than being left out
                // of the parameters.
                put("p_dispositivo_id", dispositivoId)
                put("p_limit", limit)
            }

            val rpcResponse = supabase.postgrest.rpc(
                function = "obtener_historial_jugadas",
                parameters = params
            )

            // Cada jugada se parsea manualmente desde su JsonObject
            val jsonArray = rpcResponse.decodeAs<JsonArray>()
            val historial = jsonArray.map { jugadaJson ->
                val jugadaObj = jugadaJson.jsonObject
                // Keys read with !! must exist in every row, and the numeric ones must parse, or
                // the whole load falls into the catch. epoca, duracion_segundos and
                // nombre_estudiante may be missing or JSON null and then become null.
                JugadaDto(
                    id = jugadaObj["id"]!!.jsonPrimitive.long,
                    tipo_juego = jugadaObj["tipo_juego"]!!.jsonPrimitive.content,
                    categoria = jugadaObj["categoria"]!!.jsonPrimitive.content,
                    epoca = jugadaObj["epoca"]?.jsonPrimitive?.contentOrNull,
                    puntuacion = jugadaObj["puntuacion"]!!.jsonPrimitive.double,
                    preguntas_totales = jugadaObj["preguntas_totales"]!!.jsonPrimitive.int,
                    duracion_segundos = jugadaObj["duracion_segundos"]?.jsonPrimitive?.intOrNull,
                    played_at = jugadaObj["played_at"]!!.jsonPrimitive.content,
                    nombre_estudiante = jugadaObj["nombre_estudiante"]?.jsonPrimitive?.contentOrNull
                )
            }

            _historialJugadas.value = historial
            Log.d("JUEGOS", "✅ ${historial.size} jugadas cargadas")

        } catch (e: Exception) {
            Log.e("JUEGOS_ERROR", "Error cargando historial", e)
            _historialJugadas.value = emptyList()
        }
    }
