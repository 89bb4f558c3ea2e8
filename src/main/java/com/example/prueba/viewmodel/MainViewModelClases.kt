package com.example.prueba.viewmodel

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.example.prueba.model.ClaseDto
import com.example.prueba.model.ClassItem
import io.github.jan.supabase.functions.functions
import io.github.jan.supabase.postgrest.postgrest
import kotlinx.coroutines.launch
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Creates a class of this teacher's; the server gives it its join code, and it joins the list.
 */
fun MainViewModel.crearClase(nombre: String) {
    if (nombre.isBlank()) {
        errorMessage.value = "Escribe el nombre de la clase."
        return
    }
    viewModelScope.launch {
        try {
            val clase = supabase.postgrest.rpc("crear_clase", buildJsonObject {
                put("p_dispositivo_id", deviceId)
                put("p_nombre_clase", nombre.trim())
            }, EmptyRpcRequest).decodeAs<ClaseDto>()
            classes.value += ClassItem(id = clase.id, name = clase.nombre_clase, code = clase.codigo_union, teacherName = userName.value)
        } catch (e: Exception) {
            Log.e("SUPABASE_ERROR", "Error creando clase", e)
            errorMessage.value = "Error al crear la clase: ${mensajeServidor(e)}"
        }
    }
}

/**
 * Asks to join the class with that join code; it shows as pending until the teacher accepts.
 */
fun MainViewModel.unirseAClase(codigo: String) {
    viewModelScope.launch {
        try {
            supabase.postgrest.rpc("solicitar_union_clase", buildJsonObject {
                put("p_dispositivo_id", deviceId)
                put("p_codigo_union", codigo.trim())
            }, EmptyRpcRequest)
            cargarDatos()
        } catch (e: Exception) {
            Log.e("SUPABASE_ERROR", "Error uniéndose a la clase", e)
            errorMessage.value = "Error al unirse a la clase: ${mensajeServidor(e)}"
        }
    }
}

/**
 * Deletes the class with its events and members, then reloads the list.
 */
fun MainViewModel.eliminarClase(claseId: Long) {
    viewModelScope.launch {
        try {
            supabase.functions.invoke("delete-class", region, DeleteClassRequest(region, claseId))
            cargarDatos()
        } catch (e: Exception) {
            Log.e("SUPABASE_ERROR", "Error eliminando clase", e)
            errorMessage.value = "Error al eliminar la clase: ${mensajeServidor(e)}"
        }
    }
}
