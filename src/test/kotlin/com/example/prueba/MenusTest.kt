package com.example.prueba

import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import com.example.prueba.ui.components.ContextMenu
import com.example.prueba.ui.components.ContextMenuItem
import com.example.prueba.ui.components.ContextMenuItemVariant
import com.example.prueba.ui.components.ExampleMenubar
import com.example.prueba.ui.components.ExamplePopover
import com.example.prueba.ui.components.MenuItem
import com.example.prueba.ui.components.Menubar
import com.example.prueba.ui.components.MenubarMenu
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MenusTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun exampleMenubarOpensItsMenus() {
        rule.setContent { MaterialTheme { ExampleMenubar() } }
        rule.onNodeWithText("Edit").performClick()
        rule.onNodeWithText("Paste").assertExists()
        rule.onNodeWithText("Ctrl+V").assertExists()
    }

    @Test
    fun menubarSubmenuOpensAndRowRunsItsAction() {
        var chosen = ""
        rule.setContent {
            MaterialTheme {
                Menubar {
                    MenubarMenu(listOf(MenuItem("ver", "Ver", items = listOf(MenuItem("zoom", "Zoom", items = listOf(
                        MenuItem("acercar", "Acercar", { chosen = "acercar" })))))), "Vista", "vista")
                }
            }
        }
        rule.onNodeWithText("Vista").performClick()
        rule.onNodeWithText("Ver").performClick()
        rule.onNodeWithText("Zoom").performClick()
        rule.onNodeWithText("Acercar").performClick()
        assertEquals("acercar", chosen)
        rule.onNodeWithText("Ver").assertDoesNotExist()
        rule.onNodeWithText("Vista").performClick()
        rule.onNodeWithText("Zoom").assertDoesNotExist()
    }

    @Test
    fun examplePopoverOpens() {
        rule.setContent { MaterialTheme { ExamplePopover() } }
        rule.onNodeWithText("Abrir Popover de Formulario").performClick()
        rule.onNodeWithText("Configuración Rápida").assertExists()
        rule.onNodeWithText("Guardar y Cerrar").assertExists()
    }

    @Test
    fun contextMenuOpensAtTriggerAndClosesOnChoice() {
        val chosen = mutableListOf<String>()
        val items = listOf(
            ContextMenuItem("copiar", "Copiar", { chosen += "copiar" }, shortcut = "Ctrl+C"),
            ContextMenuItem("rejilla", "Rejilla", checked = true),
            ContextMenuItem("lista", "Lista", radioSelected = true),
            ContextMenuItem("mas", "Más", submenu = listOf(
                ContextMenuItem("borrar", "Borrar", { chosen += "borrar" }, variant = ContextMenuItemVariant.Destructive)
            ))
        )
        rule.setContent { MaterialTheme { ContextMenu(items) { Text("Zona", Modifier.size(200.dp)) } } }
        rule.onNodeWithText("Zona").performTouchInput { click(center) }
        rule.onNodeWithText("Ctrl+C").assertExists()
        val at = with(rule.density) { 100.dp.toPx() }
        val row = rule.onNodeWithText("Copiar").fetchSemanticsNode().positionOnScreen
        assertTrue(row.x - at in 0f..at / 5 && row.y - at in 0f..at / 5)
        rule.onNodeWithContentDescription("Marcado").assertExists()
        rule.onNodeWithContentDescription("Seleccionado").assertExists()
        rule.onNodeWithText("Copiar").performClick()
        rule.onNodeWithText("Copiar").assertDoesNotExist()

        rule.onNodeWithText("Zona").performTouchInput { click(center) }
        rule.onNodeWithText("Más").performClick()
        rule.onNodeWithText("Borrar").performClick()
        rule.onNodeWithText("Más").assertDoesNotExist()
        assertEquals(listOf("copiar", "borrar"), chosen)
    }
}
