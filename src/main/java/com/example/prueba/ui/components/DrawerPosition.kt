/*
 * Four positions for a drawer: start, end, top and bottom.
 */
package com.example.prueba.ui.components

enum class DrawerPosition {
    Start,
    End,
    Top,
    Bottom
}
