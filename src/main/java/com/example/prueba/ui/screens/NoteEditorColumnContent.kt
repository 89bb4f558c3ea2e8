/*
 * Renders an inline editor for one note of an event: a text field bound to a shared draft, plus
 * Cancelar and Guardar buttons. The caller owns three MutableState holders: the draft text, the
 * note being edited and the event's note list. This class reads and writes them so the parent
 * screen recomposes. Guardar runs the view model update on the supplied coroutine scope. Only when
 * that update reports success does it clear the editing state and replace the list with a fresh
 * load for the selected event.
 */
package com.example.prueba.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.example.prueba.model.Event
import com.example.prueba.model.Nota
import com.example.prueba.ui.theme.AppColors
import com.example.prueba.viewmodel.MainViewModel
import com.example.prueba.viewmodel.cargarNotasEvento

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Keeps no state of its own; every value it changes lives in the caller's MutableState objects, so
 * the parent sees the edits.
 */
internal class NoteEditorColumnContent(
    private val textoEditando: MutableState<String>,
    private val scope: CoroutineScope,
    private val vm: MainViewModel,
    private val nota: Nota,
    private val selectedEvent: Event,
    private val notaEditando: MutableState<Nota?>,
    private val notasList: MutableState<List<Nota>>
) {
    /**
     * Being an operator, it is called like a function, for example content(this) inside a card's
     * column.
     */
    @Composable
    operator fun invoke(cardScope: ColumnScope) {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Each keystroke writes straight to textoEditando, so the draft survives recomposition
            // as long as the caller keeps the same state object.
            BasicTextField(
                value = textoEditando.value,
                onValueChange = { textoEditando.value = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 80.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(Color.White)
                    .padding(12.dp)
            )

            Spacer(modifier = Modifier.height(8.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // Discards the draft without calling the view model; setting notaEditando to null
                // tells the caller that no note is being edited.
                TextButton(onClick = {
                    notaEditando.value = null
                    textoEditando.value = ""
                }) { Text("Cancelar") }
                Spacer(modifier = Modifier.width(8.dp))
                // Blank or whitespace-only text returns before any coroutine starts, so nothing is
                // sent to the view model.
                Button(
                    onClick = {
                        if (textoEditando.value.isBlank()) return@Button
                        // Save the edited note and, on success, close the editor and reload the event's notes
                        scope.launch {
                            // The text is trimmed before saving, so "  hola " is stored as "hola".
                            val ok = vm.actualizarNota(nota.id, textoEditando.value.trim())
                            // On failure the editor stays open with the draft untouched, so the
                            // user can press Guardar again.
                            if (ok) {
                                notaEditando.value = null
                                textoEditando.value = ""
                                // Reloads the whole list from the view model instead of patching
                                // it locally, so the list shows what the update left stored.
                                notasList.value = vm.cargarNotasEvento(selectedEvent.id)
                            }
                        }
                    },
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = AppColors.mediumBlue)
                ) { Text("Guardar") }
            }
        }
    }
}
