/*
 * Configures an HTTP request as a (HttpRequestBuilder) -> Unit block. It turns the request into a
 * JSON POST whose body is a CodigoProfesorBody holding the code, and adds an x-region header with
 * the region's value.
 */
package com.example.prueba.viewmodel

import com.example.prueba.model.CodigoProfesorBody

import io.github.jan.supabase.functions.FunctionRegion
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType

class AscendToTeacherRequest(
    private val region: FunctionRegion,
    private val code: String
) : (HttpRequestBuilder) -> Unit {
    override fun invoke(request: HttpRequestBuilder) {
        request.method = HttpMethod.Post
        request.contentType(ContentType.Application.Json)
        request.setBody(
            CodigoProfesorBody(
                code
            )
        )
        request.header("x-region", region.value)
    }
}
