/*
 * Holds one class as an immutable serializable record of its identity, teacher, events, enrolled
 * and pending members, and the epoch and category choices offered to it.
 */
package com.example.prueba.model

import kotlinx.serialization.Serializable

/**
 * Students and pendingStudents default to null, while events defaults to an empty list; epoch and
 * category lists missing from decoded input take the fixed defaults listed.
 */
@Serializable
data class ClassItem(
    val id: Long,
    val name: String,
    val code: String,
    val events: List<Event> = emptyList(),
    val students: List<MiembroClase>? = null,
    val pendingStudents: List<MiembroClase>? = null,
    val isPending: Boolean = false,
    val teacherName: String,
    val availableEpochs: List<String> = listOf("Antigüedad", "Edad Media", "Edad Moderna", "Edad Contemporánea", "Siglo XIX", "Siglo XX"),
    val availableCategories: List<String> = listOf("Historia", "Literatura", "Música")
)
