package com.example.prueba.viewmodel

import com.example.prueba.model.RegistroBody
import io.github.jan.supabase.functions.FunctionRegion
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.utils.io.InternalAPI
import io.ktor.util.reflect.TypeInfo
import kotlin.reflect.typeOf

/**
 * Builds the POST for a function call. The student name is trimmed before sending.
 */
internal class RegistrarEstudianteRequest (
    private val region: FunctionRegion,
    private val viewModel: MainViewModel,
    private val nombre: String
) : (HttpRequestBuilder) -> Unit{
    @OptIn(InternalAPI::class)
    override fun invoke(request: HttpRequestBuilder) {
        request.method = HttpMethod.Post
        request.contentType(ContentType.Application.Json)
        val body = RegistroBody(
            device_id = viewModel.deviceId,
            nombre_visible = nombre.trim()
        )
        request.body = body
        // If typeOf fails, kotlinType falls back to null and only the class is given.
        request.bodyType =
            TypeInfo(
                type = RegistroBody::class,
                kotlinType = kotlin.runCatching { typeOf<RegistroBody>() }.getOrNull()
            )
        // The chosen region goes in the x-region header.
        request.header("x-region", region.value)
    }
}
