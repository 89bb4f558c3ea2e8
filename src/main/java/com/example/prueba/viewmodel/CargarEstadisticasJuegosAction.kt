/*
 * Loads game statistics for a class through the "obtener_estadisticas_juegos" RPC and decodes the
 * reply as a JsonObject. The reply is mapped into EstadisticasJuegos and published in
 * _estadisticasJuegos, and any failure clears that state to null.
 */
package com.example.prueba.viewmodel

import android.util.Log

import com.example.prueba.model.EstadisticasJuegos
import com.example.prueba.model.EstadisticasPorTipo

import io.github.jan.supabase.postgrest.postgrest
import io.github.jan.supabase.postgrest.rpc

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.double
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

internal class CargarEstadisticasJuegosAction(
    private val claseId: Long,
    private val viewModel: MainViewModel,
    private val dispositivoId: String?
) {
    suspend fun invoke() {
        try {
            Log.d("JUEGOS", "Cargando estadísticas para clase $claseId")
            val res = viewModel.supabase.postgrest.rpc(
                "obtener_estadisticas_juegos",
                buildJsonObject {
                    put("p_clase_id", claseId)
                    // When dispositivoId is null, put writes a JSON null for this parameter rather
                    // than leaving it out.
                    put("p_dispositivo_id", dispositivoId)
                }
            ).decodeAs<JsonObject>()

            // total_partidas, puntuacion_total and promedio are required: a missing key throws
            // through !! and a non-numeric value throws from int or double. Both cases fall into
            // the catch. por_tipo may be absent, which yields a null map.
            val estadisticas =
                EstadisticasJuegos(
                    res["total_partidas"]!!.jsonPrimitive.int,
                    res["puntuacion_total"]!!.jsonPrimitive.double,
                    res["promedio"]!!.jsonPrimitive.double,
                    res["por_tipo"]?.jsonObject?.mapValues {
                        // Each type key keeps its name. For example,
                        // {"quiz":{"partidas":3,"puntuacion_total":24.0,"promedio":8.0}} becomes
                        // quiz mapped to EstadisticasPorTipo(3, 24.0, 8.0). A missing inner key
                        // fails the whole load.
                        EstadisticasPorTipo(
                            it.value.jsonObject["partidas"]!!.jsonPrimitive.int,
                            it.value.jsonObject["puntuacion_total"]!!.jsonPrimitive.double,
                            it.value.jsonObject["promedio"]!!.jsonPrimitive.double
                        )
                    }
                )
            viewModel._estadisticasJuegos.value = estadisticas
            Log.d("JUEGOS", "✅ Estadísticas cargadas")
        } catch (e: Exception) {
            Log.e("JUEGOS_ERROR", "Error cargando estadísticas", e)
            // Resetting to null keeps earlier statistics from staying on screen after a failed
            // load.
            viewModel._estadisticasJuegos.value = null
        }
    }
}
