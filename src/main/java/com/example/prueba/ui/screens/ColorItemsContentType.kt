/*
 * Maps a grid index to its item, then to that item's content type.
 */
package com.example.prueba.ui.screens

class ColorItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
  override fun invoke(it: Int): Any? = contentType(items[it])
}
