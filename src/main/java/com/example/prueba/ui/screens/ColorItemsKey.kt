/*
 * Maps a grid index to its item, then to that item's key.
 */
package com.example.prueba.ui.screens

class ColorItemsKey(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
  override fun invoke(it: Int): Any = key(items[it])
}
