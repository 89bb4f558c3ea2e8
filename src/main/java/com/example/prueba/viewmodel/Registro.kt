/*
 * Registers this device as a student or a teacher through Edge Functions, and both paths end in
 * entrarConPerfil. The teacher path first validates the teacher code with the device id in an
 * x-device-id header, and only then calls registrar-profesor. A failure at any step keeps the
 * current screen and shows the server's message.
 */
package com.example.prueba.viewmodel

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.example.prueba.model.PerfilRespuesta
import com.example.prueba.model.Screen
import io.github.jan.supabase.functions.functions
import io.ktor.client.call.body
import io.ktor.client.request.header
import kotlinx.coroutines.launch

/**
 * Registers this device as a student; on success it lands on CLASSES with its new profile.
 */
fun MainViewModel.registrarEstudiante(nombre: String) {
    viewModelScope.launch {
        try {
            val respuesta = supabase.functions.invoke("registrar-estudiante", region, RegistrarEstudianteRequest(region, this@registrarEstudiante, nombre))
            entrarConPerfil(respuesta.body())
        } catch (e: Exception) {
            Log.e("SUPABASE_ERROR", "Error registrando estudiante", e)
            errorMessage.value = "Error al registrarte: ${mensajeServidor(e)}"
        }
    }
}

/**
 * Uses up the teacher code for this device, then registers it as a teacher.
 */
fun MainViewModel.registrarProfesor(nombre: String, codigo: String) {
    viewModelScope.launch {
        try {
            // If this call fails, the exception skips registrar-profesor, so no teacher is
            // registered without a validated code.
            supabase.functions.invoke("validar-codigo-profesor", region) {
                CodigoProfesorPost(region, codigo)(this)
                header("x-device-id", deviceId)
            }
            val respuesta = supabase.functions.invoke("registrar-profesor", region, RegistrarProfesorPost(region, this@registrarProfesor, nombre))
            entrarConPerfil(respuesta.body())
        } catch (e: Exception) {
            Log.e("SUPABASE_ERROR", "Error registrando profesor", e)
            errorMessage.value = "Error al registrarte: ${mensajeServidor(e)}"
        }
    }
}

/**
 * The profile is applied before CLASSES, whose navigation also runs cargarDatos; clearing first
 * removes any error left from an earlier attempt.
 */
private fun MainViewModel.entrarConPerfil(perfil: PerfilRespuesta) {
    aplicarPerfil(perfil)
    clearError()
    handleNavigateTo(Screen.CLASSES)
}
