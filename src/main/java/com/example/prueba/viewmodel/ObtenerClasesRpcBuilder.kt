/*
 * An RPC request builder block that changes nothing, leaving every request option at its default.
 */
package com.example.prueba.viewmodel

import io.github.jan.supabase.postgrest.query.request.RpcRequestBuilder

val ObtenerClasesRpcBuilder = { _: RpcRequestBuilder -> }
