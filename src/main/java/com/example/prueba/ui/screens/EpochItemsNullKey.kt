/*
 * A function that returns null for any argument it receives.
 */
package com.example.prueba.ui.screens

internal object EpochItemsNullKey : (Any?) -> Nothing? {
    override fun invoke(it : Any?) : Nothing? = null
}
