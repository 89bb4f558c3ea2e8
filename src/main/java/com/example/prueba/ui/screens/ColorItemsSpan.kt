/*
 * Adapts an item-based span function to the lazy grid's index-based span callback. It passes the
 * scope through unchanged and looks up the item by index.
 */
package com.example.prueba.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class ColorItemsSpan(
    private val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan,
    private val items: List<Any?>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
  override fun invoke(
    scope: LazyGridItemSpanScope,
    it: Int
  ): GridItemSpan = span(scope, items[it])
}
