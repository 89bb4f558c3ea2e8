package com.example.prueba.ui.components

/**
 * Validaciones predefinidas (composición sobre herencia)
 */
object FormValidations {
    /**
     * Valida que el campo no esté vacío
     */
    fun required(message: String = "Este campo es requerido"): (String) -> String? {
        return { value -> if (value.isBlank()) message else null }
    }

    /**
     * Valida longitud mínima
     */
    fun minLength(min: Int, message: String = "Mínimo $min caracteres"): (String) -> String? {
        // Length counts UTF-16 units; some emoji count as two.
        return { value -> if (value.length < min) message else null }
    }

    /**
     * Valida longitud máxima
     */
    fun maxLength(max: Int, message: String = "Máximo $max caracteres"): (String) -> String? {
        return { value -> if (value.length > max) message else null }
    }

    /**
     * Valida email (un valor vacío se acepta)
     */
    fun email(message: String = "Email inválido"): (String) -> String? {
        return { value ->
            val emailRegex = "^[A-Za-z0-9+_.-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$"
            // Blank input passes; combine with required to reject it. The regex is rebuilt on
            // every call.
            if (!value.isBlank() && !Regex(emailRegex).matches(value)) message else null
        }
    }

    /**
     * Valida patrón personalizado (un valor vacío se acepta)
     */
    fun pattern(regex: String, message: String): (String) -> String? {
        return { value ->
            if (!value.isBlank() && !Regex(regex).matches(value)) message else null
        }
    }

    /**
     * Combina múltiples validaciones (composición)
     */
    fun combine(vararg validators: (String) -> String?): (String) -> String? {
        // The lazy sequence stops at the first non-null message, so later validators never run;
        // with no validators the result is null.
        return { value ->
            validators.asSequence()
                .map { it(value) }
                .firstOrNull { it != null }
        }
    }
}
