/*
 * Unit-tests the shared UI components one by one, each inside its own Compose content wrapped in
 * MaterialTheme, with no activity or database involved. The assertions look at visible texts,
 * measured sizes in dp, and values the components write back through their callbacks into
 * test-local mutableStateOf holders. Where semantics cannot show the result, such as a caret or a
 * scroll bar, the test captures pixels under Robolectric's NATIVE graphics mode.
 */
package com.example.prueba

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.test.assertHeightIsEqualTo
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.assertWidthIsEqualTo
import androidx.compose.ui.test.click
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.percentOffset
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.unit.dp
import com.example.prueba.ui.components.*
import com.example.prueba.ui.theme.AppColors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class ComponentsTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * rule.setContent can be called only once per test, so each test calls show exactly once.
     */
    private fun show(content: @Composable () -> Unit) = rule.setContent { MaterialTheme { content() } }

    @Test
    fun displayComponentsShowTheirContent() {
        show {
            Column {
                Alert(variant = AlertVariant.Destructive, icon = Icons.Default.Info, title = "Sesión caducada") {
                    AlertDescription("Vuelve a entrar", AlertVariant.Destructive)
                }
                // The image URL is empty, and the test expects the initials AM. That is the first
                // letters of the first two words, upper-cased, with the third word left out.
                Avatar(imageUrl = "", fallbackText = "ana maria lopez")
                BadgeOutline("Nuevo")
                Label("Nombre", enabled = false)
                // The test expects "móvil", so both mobile checks must be true at Robolectric's
                // default screen size.
                Text(if (useIsMobile() && useIsMobileState().value) "móvil" else "escritorio")
            }
        }
        // onNodeWithText fails when a text matches no node or several, so each text listed here
        // must appear exactly once.
        for (text in listOf("Sesión caducada", "Vuelve a entrar", "AM", "Nuevo", "Nombre", "móvil")) rule.onNodeWithText(text).assertExists()
    }

    @Test
    fun layoutComponentsTakeTheirSizes() {
        show {
            Column(Modifier.width(300.dp)) {
                // Inside a 300dp-wide column, a 1.5 ratio gives a height of 300 / 1.5 = 200dp,
                // which is what the assertion below checks.
                AspectRatioBox(1.5f, Modifier.testTag("caja")) {}
                // The progress value is above 1. The bar must still keep the 150dp width it is
                // given and its 8dp height.
                ProgressBar(1.4f, cn(Modifier.testTag("progreso"), Modifier.width(150.dp)))
                // A vertical separator in a 40dp row is expected to be 1dp wide and to take the
                // row's full height.
                Row(Modifier.height(40.dp)) { Separator(Modifier.testTag("linea"), SeparatorOrientation.Vertical) }
            }
        }
        rule.onNodeWithTag("caja").assertHeightIsEqualTo(200.dp)
        rule.onNodeWithTag("progreso").assertHeightIsEqualTo(8.dp).assertWidthIsEqualTo(150.dp)
        rule.onNodeWithTag("linea").assertWidthIsEqualTo(1.dp).assertHeightIsEqualTo(40.dp)
    }

    @Test
    fun checkboxesToggleOnClick() {
        var checked by mutableStateOf(false)
        var tri by mutableStateOf<CheckboxState>(CheckboxState.Indeterminate)
        show {
            Column {
                Checkbox(checked, { checked = it }, Modifier.testTag("check"))
                // The callback ignores its argument and always sets Checked, so one click is
                // enough to leave the indeterminate state.
                TriStateCheckbox(tri, { tri = CheckboxState.Checked }, Modifier.testTag("tri"))
                CheckboxWithLabel(false, {}, "Acepto")
            }
        }
        rule.onNodeWithText("Acepto").assertExists()
        rule.onNodeWithTag("check").performClick()
        rule.onNodeWithTag("tri").performClick()
        assertEquals(true to CheckboxState.Checked, checked to tri)
        // Two nodes are expected to say Checked: the plain checkbox and the tri-state one. The
        // labelled checkbox stays unchecked.
        assertEquals(2, rule.onAllNodesWithContentDescription("Checked").fetchSemanticsNodes().size)
    }

    @Test
    fun hoverableReportsPressAndRelease() {
        val seen = mutableListOf<String>()
        show { Box(Modifier.size(50.dp).testTag("zona").hoverable({ seen += "dentro" }, { seen += "fuera" })) }
        rule.onNodeWithTag("zona").performTouchInput { down(center) }
        // Pressing calls only the first callback. Releasing calls the second, and the order is
        // checked as a list.
        assertEquals(listOf("dentro"), seen)
        rule.onNodeWithTag("zona").performTouchInput { up() }
        assertEquals(listOf("dentro", "fuera"), seen)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun tappingAnOtpSlotFocusesTheInputThatFillsSlotsUpToLength() {
        var code by mutableStateOf("")
        show { Column { InputOTP(code, { code = it }, 4, Modifier.testTag("otp")) } }
        val slots = rule.onNodeWithTag("otp").captureToImage().toPixelMap()
        // Before any input, at least one pixel of the component must be exactly the dark blue text
        // colour. The assertion message names that pixel the caret.
        assertTrue("caret", (0 until slots.width).any { x -> (0 until slots.height).any { slots[x, it] == AppColors.darkBlueText } })
        // The tap lands at 60% of the width, away from the first slot, and must still move focus
        // to the field that takes the text.
        rule.onNodeWithTag("otp").performTouchInput { click(percentOffset(0.6f, 0.5f)) }
        rule.onNode(isFocused()).performTextInput("12")
        rule.onNode(isFocused()).performTextInput("345")
        // After "12" then "345", the code stops at 4 characters. The fifth digit is dropped: "12"
        // + "34" = "1234".
        assertEquals("1234", code)
        rule.onNodeWithText("4").assertExists()
    }

    @Test
    fun radioGroupSelectsTheTappedOption() {
        var selected by mutableStateOf<String?>(null)
        show { RadioGroup(listOf("Mañana", "Tarde"), selected, { selected = it }) }
        // performClick returns the same node, so selection is asserted right after the tap on the
        // option that was tapped.
        rule.onNodeWithText("Tarde").performClick().assertIsSelected()
        assertEquals("Tarde", selected)
    }

    @Test
    fun resizableHandleFollowsTheDrag() {
        show {
            Column {
                // Each orientation gets its own 200dp group, tagged with the orientation's name so
                // the loop below can find it.
                for (o in Orientation.values()) ResizablePanelGroup(Modifier.size(200.dp).testTag("grupo$o"), o,
                    firstPanel = { Box(Modifier.fillMaxSize().testTag("primero$o")) }, secondPanel = {})
            }
        }
        for (o in Orientation.values()) {
            // A unit vector along the group's axis. Multiplied by 80dp in pixels, it makes the
            // swipe move only along that axis.
            val along = if (o == Orientation.Horizontal) Offset(1f, 0f) else Offset(0f, 1f)
            // Measures the first panel along the axis being dragged: its width for Horizontal, its
            // height otherwise.
            fun size() = rule.onNodeWithTag("primero$o").getUnclippedBoundsInRoot()
                .let { if (o == Orientation.Horizontal) it.right - it.left else it.bottom - it.top }
            val before = size()
            rule.onNodeWithTag("grupo$o").performTouchInput { swipe(center, center + along * 80.dp.toPx(), 300) }
            assertTrue(o.name, size() > before)
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun scrollAreaScrollsItsContentAndItsBarFollows() {
        // 20 rows of 40dp make 800dp of content inside a 100dp area, so the area must scroll.
        show { ScrollArea(Modifier.size(100.dp).testTag("area")) { Column { repeat(20) { Text("Fila $it", Modifier.height(40.dp)) } } } }
        fun barAtTopAndBottom(): Pair<Boolean, Boolean> {
            val px = rule.onNodeWithTag("area").captureToImage().toPixelMap()
            // Samples a pixel column 5dp in from the right edge. There, a pixel that differs from
            // the middle one counts as the thumb.
            val x = px.width - with(rule.density) { 5.dp.roundToPx() }
            val middle = px[x, px.height / 2]
            // Compares the pixels 2 from the top and 3 from the bottom with the middle one. For
            // example, true to false means the thumb is drawn only at the top.
            return (px[x, 2] != middle) to (px[x, px.height - 3] != middle)
        }
        assertEquals(true to false, barAtTopAndBottom())
        rule.onNodeWithText("Fila 19").performScrollTo()
        // After scrolling, the last row's bottom has to lie within the area's 100dp height. The
        // area sits at the root's origin.
        assertTrue(rule.onNodeWithText("Fila 19").getUnclippedBoundsInRoot().bottom <= 100.dp)
        assertEquals(false to true, barAtTopAndBottom())
    }

    @Test
    fun textareaTakesTypedText() {
        var text by mutableStateOf("")
        show { Textarea(text, { text = it }, placeholder = "Escribe aquí") }
        rule.onNodeWithText("Escribe aquí").assertExists()
        // The field is found by its set-text action rather than by text, because only the
        // placeholder is shown while it is empty.
        rule.onNode(hasSetTextAction()).performTextInput("Hola")
        assertEquals("Hola", text)
        rule.onNodeWithText("Hola").assertExists()
    }
}
