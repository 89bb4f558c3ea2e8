package com.example.prueba.viewmodel

import io.github.jan.supabase.postgrest.query.request.RpcRequestBuilder

/* ===============================
   RPCs
   =============================== */

val CargarDatosRpcBuilder1 = { _: RpcRequestBuilder -> }
