/*
 * Configures a request as a JSON POST whose body carries the given code and adds an x-region
 * header from the region. The class implements the builder-lambda type, so an instance can be
 * passed wherever such a lambda is expected.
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

class CodigoProfesorPost(private val region: FunctionRegion, private val codigo: String) : (HttpRequestBuilder) -> Unit {
    override fun invoke(it: HttpRequestBuilder) {
        with(it) {
            method = HttpMethod.Post
            contentType(ContentType.Application.Json)
            setBody(CodigoProfesorBody(p_codigo_profesor = codigo))
            // Sends the region's string value in the header, next to the region chosen for the
            // call.
            header("x-region", region.value)
        }
    }

}
