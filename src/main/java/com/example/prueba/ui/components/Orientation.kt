/*
 * Enumerates exactly two orientations, horizontal and vertical.
 */
package com.example.prueba.ui.components

/**
 * Orientation options
 */
enum class Orientation {
  Horizontal,
  Vertical
}
