/*
 * Configures a request as a JSON POST whose body pairs the view model's device id with the trimmed
 * name, and adds an x-region header from the given region.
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

class RegistrarProfesorPost(private val region: FunctionRegion, private val vm: MainViewModel, private val nombre: String) : (HttpRequestBuilder) -> Unit {
    override fun invoke(it: HttpRequestBuilder) {
        with(it) {
            method = HttpMethod.Post
            contentType(ContentType.Application.Json)
            // Leading and trailing spaces in the typed name are never sent. The device id is read
            // when the builder runs, not when this object is created.
            setBody(RegistroBody(vm.deviceId, nombre.trim()))
            header("x-region", region.value)
        }
    }
}
