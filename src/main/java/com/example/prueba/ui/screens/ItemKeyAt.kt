package com.example.prueba.ui.screens

/** Maps a list index to the key of the item at that index. */
class ItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    /**
     * Throws if index lies outside items; key must never return null.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
