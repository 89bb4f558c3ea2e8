package com.example.prueba.viewmodel

import io.github.jan.supabase.functions.FunctionRegion
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType

/**
 * Inicializador de peticiones HTTP usado para sincronizar el rol del usuario.
 *
 * Construye una petición POST con cuerpo JSON que incluye el 'deviceId' del dispositivo,
 * y añade la región de la función en el encabezado 'x-region'.
 *
 * @property region Ubicación del servidor.
 * @property viewModel Instancia para acceder al ID del dispositivo.
 */
class SyncRoleRequestInit(
    private val region: FunctionRegion,
    private val viewModel: MainViewModel
) : (HttpRequestBuilder) -> Unit {

    override fun invoke(request: HttpRequestBuilder) {
        request.method = HttpMethod.Post
        request.contentType(ContentType.Application.Json)

        // The body is a one-field map whose key is device_id; it is sent as JSON per the content
        // type set above.
        request.setBody(mapOf("device_id" to viewModel.deviceId))

        // The region travels only in the x-region header, not in the body.
        request.header("x-region", region.value)
    }
}
