/*
 * Loads a class's ranking through the obtener_ranking_clase RPC and publishes it into
 * _rankingClase. Only the class id is sent. The reply is decoded as a JSON array, and each element
 * is mapped field by field into a RankingItem.
 */
package com.example.prueba.viewmodel

import android.util.Log
import com.example.prueba.model.RankingItem
import io.github.jan.supabase.postgrest.postgrest
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.double
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

suspend fun MainViewModel.cargarRankingClase(claseId: Long) {
        try {
            Log.d("JUEGOS", "Cargando ranking para clase $claseId")

            val params = buildJsonObject {
                put("p_clase_id", claseId)
            }

            val rpcResponse = supabase.postgrest.rpc(
                function = "obtener_ranking_clase",
                parameters = params
            )

            // Cada item se parsea manualmente desde su JsonObject
            val jsonArray = rpcResponse.decodeAs<JsonArray>()
            val ranking = jsonArray.map { itemJson ->
                val itemObj = itemJson.jsonObject
                // Every field is required here. A missing key throws at !!, and a non-numeric
                // puntos_totales, partidas_jugadas or promedio throws when read, which sends the
                // whole load to the catch.
                RankingItem(
                    nombre_visible = itemObj["nombre_visible"]!!.jsonPrimitive.content,
                    dispositivo_id = itemObj["dispositivo_id"]!!.jsonPrimitive.content,
                    puntos_totales = itemObj["puntos_totales"]!!.jsonPrimitive.double,
                    partidas_jugadas = itemObj["partidas_jugadas"]!!.jsonPrimitive.int,
                    promedio = itemObj["promedio"]!!.jsonPrimitive.double
                )
            }

            _rankingClase.value = ranking
            Log.d("JUEGOS", "✅ ${ranking.size} estudiantes en el ranking")

        } catch (e: Exception) {
            Log.e("JUEGOS_ERROR", "Error cargando ranking", e)
            // Clearing the list on failure means a ranking loaded by an earlier call is not left
            // on display.
            _rankingClase.value = emptyList()
        }
    }
