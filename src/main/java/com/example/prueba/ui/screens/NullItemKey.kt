package com.example.prueba.ui.screens

/** Default per-item function for a lazy list: yields no value for any item. */
object NullItemKey : (Any?) -> Any? {
    /**
     * A null result leaves the list to use its default for each item.
     */
    override fun invoke(item: Any?): Any? = null
}
