/*
 * Three checkbox states as singletons, adding Indeterminate beyond checked and unchecked.
 */
package com.example.prueba.ui.components

sealed class CheckboxState {
    object Unchecked : CheckboxState()
    object Checked : CheckboxState()
    object Indeterminate : CheckboxState()
}
