/*
 * Configures a function call as a POST whose JSON body carries the class id under p_clase_id, and
 * adds the region through the x-region header. An instance can be passed wherever a
 * request-builder lambda is expected.
 */
package com.example.prueba.viewmodel

import io.github.jan.supabase.functions.FunctionRegion
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal class DeleteClassRequest(private val region: FunctionRegion, private val idClase: Long) : (HttpRequestBuilder) -> Unit {
    override fun invoke(request: HttpRequestBuilder) {
        request.method = HttpMethod.Post
        request.contentType(ContentType.Application.Json)
        request.setBody(buildJsonObject { put("p_clase_id", idClase) })
        request.header("x-region", region.value)
    }
}
