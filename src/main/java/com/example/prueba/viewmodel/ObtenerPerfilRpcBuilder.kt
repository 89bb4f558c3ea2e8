/*
 * A no-op request block used for the obtener_perfil call.
 */
package com.example.prueba.viewmodel

import io.github.jan.supabase.postgrest.query.request.RpcRequestBuilder

val ObtenerPerfilRpcBuilder = { _: RpcRequestBuilder -> }
