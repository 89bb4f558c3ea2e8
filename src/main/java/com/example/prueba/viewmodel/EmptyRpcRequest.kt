/*
 * Request configuration that leaves the RPC builder untouched, for calls needing no options.
 */
package com.example.prueba.viewmodel

import io.github.jan.supabase.postgrest.query.request.RpcRequestBuilder

internal object EmptyRpcRequest : (RpcRequestBuilder) -> Unit {
    override fun invoke(builder: RpcRequestBuilder) {}
}
