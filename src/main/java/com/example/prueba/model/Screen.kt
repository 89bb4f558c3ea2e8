/*
 * Twelve screen constants; reordering them changes each constant's ordinal and compareTo order.
 */
package com.example.prueba.model

enum class Screen {
    LOADING,
    WELCOME,
    REGISTER_STUDENT,
    REGISTER_TEACHER,
    CLASSES,
    TIMELINE,
    EVENT_DETAIL,
    CLASS_MEMBERS,
    SETTINGS,
    ADD_EVENT,
    GAMES,
    ADMIN_CODES
}
