/*
 * Serializable body with one required string, p_codigo_profesor, which has no default.
 */
package com.example.prueba.model

import kotlinx.serialization.Serializable

@Serializable
data class CodigoProfesorBody(val p_codigo_profesor: String)
