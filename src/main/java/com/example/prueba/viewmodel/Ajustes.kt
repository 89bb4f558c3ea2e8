/*
 * MainViewModel extensions that the settings screens call. Two of them launch in viewModelScope
 * and report only through state: userName, the profile handed to aplicarPerfil, or errorMessage.
 * The third suspends and returns the code list, or null. Each failure is logged and turned into an
 * errorMessage text by mensajeServidor.
 */
package com.example.prueba.viewmodel

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.example.prueba.model.ListaCodigosResponse
import com.example.prueba.model.PerfilRespuesta
import io.github.jan.supabase.functions.functions
import io.github.jan.supabase.postgrest.postgrest
import io.ktor.client.call.body
import io.ktor.client.request.header
import kotlinx.coroutines.launch
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Renames this device's user on the server, then in the app.
 */
fun MainViewModel.actualizarNombre(nombre: String) {
    viewModelScope.launch {
        try {
            // userName changes only after the rpc returns without throwing, so a failure keeps the
            // old name. The same trimmed text is sent and stored.
            supabase.postgrest.rpc("actualizar_nombre", buildJsonObject {
                put("p_dispositivo_id", deviceId)
                put("p_nombre", nombre.trim())
            })
            userName.value = nombre.trim()
        } catch (e: Exception) {
            Log.e("SUPABASE_ERROR", "Error cambiando nombre", e)
            errorMessage.value = "Error al cambiar el nombre: ${mensajeServidor(e)}"
        }
    }
}

/**
 * Uses up a teacher code to make this student a teacher.
 */
fun MainViewModel.ascenderAProfesor(codigo: String) {
    viewModelScope.launch {
        try {
            // region goes both to invoke and into AscendToTeacherRequest, and the device id
            // travels in the x-device-id header. The body is decoded as PerfilRespuesta and
            // applied before clearError runs.
            val respuesta = supabase.functions.invoke("ascender-profesor", region) {
                AscendToTeacherRequest(region, codigo)(this)
                header("x-device-id", deviceId)
            }
            aplicarPerfil(respuesta.body<PerfilRespuesta>())
            clearError()
        } catch (e: Exception) {
            Log.e("SUPABASE_ERROR", "Error ascendiendo a profesor", e)
            errorMessage.value = "Error al validar el código: ${mensajeServidor(e)}"
        }
    }
}

/**
 * The teacher codes, available and used; null when they could not be loaded.
 */
suspend fun MainViewModel.cargarCodigosProfesor(): ListaCodigosResponse? =
    try {
        // Any exception, from the network or from decoding, ends in null.
        supabase.postgrest.rpc("listar_codigos_profesor", EmptyRpcRequest).decodeAs<ListaCodigosResponse>()
    } catch (e: Exception) {
        Log.e("SUPABASE_ERROR", "Error cargando códigos", e)
        errorMessage.value = "Error al cargar los códigos: ${mensajeServidor(e)}"
        null
    }
