/*
 * Five role constants; NONE is declared first, so its ordinal is zero.
 */
package com.example.prueba.model

enum class UserRole {
    NONE,
    STUDENT,
    TEACHER,
    CONTROL,
    ADMIN
}
