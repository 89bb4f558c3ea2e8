/*
 * Lists the four edges a sheet can be placed against.
 */
package com.example.prueba.ui.components

enum class SheetSide { Top, Right, Bottom, Left }
