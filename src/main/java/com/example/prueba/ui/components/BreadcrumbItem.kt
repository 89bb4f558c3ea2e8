/*
 * Immutable breadcrumb entry; onClick defaults to null and isCurrent to false.
 */
package com.example.prueba.ui.components

data class BreadcrumbItem(
    val label: String,
    val onClick: (() -> Unit)? = null,
    val isCurrent: Boolean = false
)
