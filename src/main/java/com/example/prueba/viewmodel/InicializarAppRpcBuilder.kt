/*
 * A reusable RPC request configuration that adds nothing, for backend functions that take no
 * parameters.
 */
package com.example.prueba.viewmodel

import io.github.jan.supabase.postgrest.query.request.RpcRequestBuilder

internal object InicializarAppRpcBuilder : (RpcRequestBuilder) -> Unit {
    override fun invoke(builder: RpcRequestBuilder) {
        // sin parámetros
    }
}
