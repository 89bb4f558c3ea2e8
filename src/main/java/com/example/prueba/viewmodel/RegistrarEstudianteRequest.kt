/*
 * Configures an outgoing student registration request as a JSON POST. The body pairs the view
 * model's device id with the display name after surrounding whitespace is trimmed. The given
 * function region is also sent in an x-region header.
 */
package com.example.prueba.viewmodel

import com.example.prueba.model.RegistroBody
import io.github.jan.supabase.functions.FunctionRegion
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType

internal class RegistrarEstudianteRequest (
    private val region: FunctionRegion,
    private val viewModel: MainViewModel,
    private val nombre: String
) : (HttpRequestBuilder) -> Unit{
    override fun invoke(request: HttpRequestBuilder) {
        request.method = HttpMethod.Post
        request.contentType(ContentType.Application.Json)
        request.setBody(
            RegistroBody(
                device_id = viewModel.deviceId,
                nombre_visible = nombre.trim()
            )
        )
        request.header("x-region", region.value)
    }
}
