/*
 * Renders one note as a card row, with its text and formatted timestamp on the left and edit and
 * delete icon buttons on the right. The class holds the note plus three MutableState holders
 * passed in by the caller. The buttons only write into those holders, and nothing here reads them
 * back, so whatever edit or delete flow follows lives with whoever observes them. The render
 * function is an extension on ColumnScope, so it can only be called where a ColumnScope receiver
 * is available.
 */
package com.example.prueba.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.prueba.model.Nota
import com.example.prueba.ui.theme.AppColors

internal class EventDetailCardContent(
    private val nota: Nota,
    private val notaEditando: MutableState<Nota?>,
    private val textoEditando: MutableState<String>,
    private val showDeleteDialog: MutableState<Nota?>
) {
    /**
     * Declared as a member extension, so a call needs both an instance of this class and a
     * ColumnScope receiver in scope, for example with(card) { invoke() } inside a Column.
     */
    @Composable
    fun ColumnScope.invoke() {
        Row(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // weight(1f) gives the text column all the width left after the button row is
            // measured, so long note text wraps instead of pushing the buttons off the card.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = nota.contenido,
                    color = AppColors.darkBlueText,
                    style = MaterialTheme.typography.bodyMedium
                )
                Spacer(modifier = Modifier.height(4.dp))
                // The timestamp reuses the content colour at half alpha, which makes it read as
                // secondary to the note text above it.
                Text(
                    text = formatTimestamp(nota.timestamp_nota),
                    color = AppColors.darkBlueText.copy(alpha = 0.5f),
                    style = MaterialTheme.typography.bodySmall
                )

            }
            // Both buttons are fixed at 36 dp, so this row takes a constant width whatever the
            // note length.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Start editing this note with its current text
                IconButton(
                    onClick = {
                        notaEditando.value = nota
                        textoEditando.value = nota.contenido
                    },
                    modifier = Modifier.size(36.dp)
                ) {
                    // The description strings are what accessibility services announce for these
                    // icon-only buttons.
                    Icon(Icons.Default.Edit, "Editar nota", tint = AppColors.mediumBlue)
                }
                // Ask for confirmation before deleting this note
                IconButton(
                    onClick = { showDeleteDialog.value = nota },
                    modifier = Modifier.size(36.dp)
                ) {
                    Icon(Icons.Default.Delete, "Eliminar nota", tint = AppColors.red)
                }
            }
        }
    }
}
