/*
 * Builds the scrollable detail screen for one selected event. It shows the title, then storage
 * media as either a single centred tile or a horizontal carousel. After that come the formatted
 * date, the description, the user's notes with an input to add more, and any web links. Every
 * value the screen changes lives in MutableState holders passed in by the caller, so typing,
 * starting an edit or picking a note to delete writes into state the caller also sees, and each
 * write triggers recomposition. Adding runs addNota in the given coroutine scope; each note
 * renders through NoteEditorColumnContent or EventDetailCardContent depending on whether its id
 * matches notaEditando.
 */
package com.example.prueba.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.BrokenImage
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.example.prueba.model.Event
import com.example.prueba.model.MultimediaItem
import com.example.prueba.model.Nota
import com.example.prueba.ui.theme.AppColors
import com.example.prueba.viewmodel.MainViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds no state of its own besides the event and the shared holders. Because of that, a fresh
 * instance built on each composition keeps what the user typed or selected, since those values sit
 * in the MutableState objects rather than in this class.
 */
internal class EventDetailContent(
    private val selectedEvent: Event,
    private val multimediaList: MutableState<List<MultimediaItem>>,
    private val context: Context,
    private val scope: CoroutineScope,
    private val vm: MainViewModel,
    private val nuevaNotaTexto: MutableState<String>,
    private val notasList: MutableState<List<Nota>>,
    private val notaEditando: MutableState<Nota?>,
    private val textoEditando: MutableState<String>,
    private val showDeleteDialog: MutableState<Nota?>
) {
    /**
     * Declared as operator so the caller can write EventDetailContent(...)(padding). The padding
     * is applied after verticalScroll, so it lands on the scrolled content and scrolls with it
     * instead of staying fixed around the viewport.
     */
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // Contenido
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(paddingValues)
        ) {
            // Título
            Text(
                text = selectedEvent.titulo,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 16.dp),
                style = MaterialTheme.typography.headlineLarge,
                color = AppColors.darkBlueText,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )

            // Uses a substring match, not equality, so any tipo that contains "STORAGE" counts as
            // media here. A tipo that also contains "VIDEO" still passes and later gets the play
            // overlay.
            val imageList = multimediaList.value.filter { it.tipo.contains("STORAGE") }

            // When no media matches, the whole block and its trailing 24dp spacer are skipped, so
            // the date row moves up with no gap.
            if (imageList.isNotEmpty()) {
                Column(modifier = Modifier.fillMaxWidth()) {
                    // Exactly one item gets a fixed-size centred tile; two or more switch to the
                    // carousel below.
                    if (imageList.size == 1) {
                        // UNA SOLA FOTO -->CENTRADA ---
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 20.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // The clip comes before background and clickable, so the grey fill and
                            // the touch ripple both follow the rounded 16dp corners. Tapping hands
                            // the item's url and tipo to openLink.
                            Box(
                                modifier = Modifier
                                    .width(300.dp) // Ancho tipo tarjeta
                                    .height(280.dp)
                                    .clip(RoundedCornerShape(16.dp))
                                    .background(Color.LightGray)
                                    .clickable {
                                        openLink(
                                            context,
                                            imageList[0].url,
                                            imageList[0].tipo
                                        )
                                    },
                                contentAlignment = Alignment.Center
                            ) {
                                // The request is rebuilt on every recomposition of this box;
                                // crossfade makes the loaded image fade in over the grey
                                // background.
                                val request =
                                    ImageRequest.Builder(context)
                                        .data(imageList[0].url)
                                        .crossfade(true)
                                        .build()

                                // ContentScale.Crop fills the whole 300x280 tile and trims the
                                // overflow. If loading fails, the BrokenImage vector is drawn in
                                // its place; while loading, only the LightGray background shows,
                                // because no placeholder is set.
                                AsyncImage(
                                    model = request,
                                    contentDescription = imageList[0].titulo,
                                    modifier = Modifier.fillMaxSize(),
                                    contentScale = ContentScale.Crop,
                                    error = rememberVectorPainter(Icons.Default.BrokenImage)
                                )
                                // The icon is drawn after the image inside the same Box, so it
                                // sits on top. It is white at 80% opacity so the thumbnail stays
                                // visible underneath.
                                if (imageList[0].tipo.contains("VIDEO")) {
                                    Icon(
                                        Icons.Default.PlayCircle,
                                        null,
                                        Modifier
                                            .align(Alignment.Center)
                                            .size(64.dp),
                                        Color.White.copy(alpha = 0.8f)
                                    )
                                }
                            }
                        }
                    } else {
                        // --- HAY VARIAS-->CARRUSEL ---
                        LazyRow(
                            contentPadding =
                                PaddingValues(
                                    horizontal = 20.dp
                                ),
                            horizontalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            // Items are addressed by index, and galleryItem receives the whole
                            // list plus that index rather than a single item.
                            items(imageList.size) { index ->
                                galleryItem(imageList, context, index)
                            }
                        }
                    }
                }
                Spacer(Modifier.height(24.dp))
            }

            // --- FECHA ---
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(AppColors.white)
                    .padding(16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    Icons.Default.DateRange,
                    null,
                    Modifier.size(24.dp),
                    tint = AppColors.mediumBlue
                )
                Spacer(Modifier.width(12.dp))
                // The raw fecha_display value goes through formatDateToSpanish before display; the
                // 24dp icon and 12dp spacer keep the text at a fixed offset.
                Text(
                    formatDateToSpanish(selectedEvent.fecha_display),
                    style = MaterialTheme.typography.bodyLarge,
                    color = AppColors.darkBlueText,
                    fontWeight = FontWeight.Medium
                )
            }

            Spacer(Modifier.height(24.dp))

            //DESCRIPCIÓN ---
            Column(modifier = Modifier.padding(horizontal = 20.dp)) {
                Text(
                    "Descripción",
                    style = MaterialTheme.typography.titleMedium,
                    color = AppColors.darkBlueText,
                    fontWeight = FontWeight.Bold
                )
                Spacer(Modifier.height(12.dp))
                Text(
                    text = selectedEvent.descripcion,
                    style = MaterialTheme.typography.bodyLarge,
                    color = AppColors.darkBlueText.copy(alpha = 0.8f)
                )
            }

            Spacer(Modifier.height(24.dp))

            //NOTAS ---
            Column(modifier = Modifier.padding(horizontal = 20.dp)) {
                Text(
                    "Mis notas",
                    style = MaterialTheme.typography.titleMedium,
                    color = AppColors.darkBlueText,
                    fontWeight = FontWeight.Bold
                )
                Spacer(Modifier.height(12.dp))

                // Campo para añadir nota + botón de añadir nota
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // weight(1f) lets the field take all the row width left after the 8dp spacer
                    // and the 48dp button. heightIn(min = 100dp) keeps it at least that tall even
                    // when empty, and longer text grows it.
                    BasicTextField(
                        value = nuevaNotaTexto.value,
                        onValueChange = { nuevaNotaTexto.value = it },
                        modifier = Modifier
                            .weight(1f)
                            .heightIn(
                                min =
                                    100.dp
                            )
                            .clip(RoundedCornerShape(12.dp))
                            .background(Color.White)
                            .padding(16.dp),
                        decorationBox = { innerTextField ->
                            Box(modifier = Modifier.fillMaxSize()) {
                                // The hint shows only while the text is exactly empty. Typing a
                                // single space hides it, yet the add button below still treats
                                // that text as blank.
                                if (nuevaNotaTexto.value.isEmpty()) {
                                    Text(
                                        "Escribe una nota sobre este evento...",
                                        color = Color.Gray,
                                        style = MaterialTheme.typography.bodyMedium
                                    )
                                }
                                // The real text field is drawn after the hint in the same Box, so
                                // the cursor overlays the hint instead of sitting below it.
                                innerTextField()
                            }
                        }
                    )

                    Spacer(Modifier.width(8.dp))
                    // The button is never disabled; it just turns grey and does nothing while the
                    // text is blank. For example, "  " passes isEmpty as false (hint hidden) but
                    // isNotBlank as false too, so no coroutine is launched.
                    IconButton(
                        onClick = {
                            if (nuevaNotaTexto.value.isNotBlank()) {
                                // This line neither clears nuevaNotaTexto nor changes notasList
                                // itself. Both holders are passed to addNota, which runs
                                // asynchronously in the supplied scope.
                                scope.launch { addNota(vm, selectedEvent, nuevaNotaTexto, notasList) }
                            }
                        },
                        modifier = Modifier
                            .size(48.dp)
                            .clip(RoundedCornerShape(12.dp))
                            .background(if (nuevaNotaTexto.value.isNotBlank()) AppColors.mediumBlue else Color.Gray),
                        content = { Icon(Icons.Default.Add, "Añadir nota", tint = Color.White) }
                    )
                }

                // Lista de notas existentes (Cards individuales)
                if (notasList.value.isNotEmpty()) {
                    // The count header and the cards appear only when at least one note exists.
                    // The count reads notasList directly, so it updates whenever that list is
                    // replaced.
                    Spacer(Modifier.height(16.dp))
                    Text(
                        "Notas guardadas (${notasList.value.size})",
                        color = AppColors.darkBlueText.copy(alpha = 0.7f),
                        style = MaterialTheme.typography.bodyMedium,
                        fontWeight = FontWeight.Medium
                    )
                    Spacer(Modifier.height(8.dp))

                    // Notes are drawn with a plain forEach inside the scrolling Column, not
                    // lazily, so every note is composed at once. A card shows in edit mode when
                    // its id equals notaEditando's id, so with unique ids at most one card edits
                    // at a time.
                    notasList.value.forEach { nota ->
                        val isEditing = notaEditando.value?.id == nota.id

                        if (isEditing) {
                            Card(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 4.dp),
                                shape = RoundedCornerShape(12.dp),
                                colors = CardDefaults.cardColors(containerColor = AppColors.mediumBlue.copy(alpha = 0.1f))
                            ) {
                                // The editor is built on each composition and invoked with the
                                // Card's ColumnScope receiver. It gets the edit text, edit target
                                // and list holders, so saving or leaving edit mode happens there,
                                // not here.
                                NoteEditorColumnContent(
                                    textoEditando,
                                    scope,
                                    vm,
                                    nota,
                                    selectedEvent,
                                    notaEditando,
                                    notasList
                                )(this)
                            }
                        } else {
                            // Non-editing notes get a white card; the editing card uses a 10% tint
                            // of mediumBlue, which is the only visual cue for edit mode.
                            Card(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 4.dp),
                                shape = RoundedCornerShape(12.dp),
                                colors = CardDefaults.cardColors(containerColor = Color.White)
                            ) {
                                // The read-only card gets the edit-target, edit-text and
                                // delete-dialog holders. If notaEditando is set to this note from
                                // inside it, the next composition takes the editing branch above
                                // for this card.
                                with(EventDetailCardContent(nota, notaEditando, textoEditando, showDeleteDialog)) { invoke() }
                            }
                        }
                    }
                }
            }

            //ENLACES Web
            val linksList = multimediaList.value.filter { it.tipo == "ENLACE_WEB" }
            // Links use exact equality on "ENLACE_WEB", unlike the substring match used for media.
            // An item whose tipo contains "STORAGE" but is not exactly "ENLACE_WEB" therefore
            // appears only in the gallery. Its leading spacer sits inside the check, so an event
            // without links leaves no extra gap.
            if (linksList.isNotEmpty()) {
                Spacer(Modifier.height(24.dp))
                Column(modifier = Modifier.padding(horizontal = 20.dp)) {
                    Text(
                        "Enlaces de interés",
                        style = MaterialTheme.typography.titleMedium,
                        color = AppColors.darkBlueText,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(Modifier.height(12.dp))

                    // The order of the modifiers matters. Clip comes before background and
                    // clickable, so the ripple is rounded. Clickable comes before the inner
                    // padding, so the whole padded row is tappable, not just the text.
                    linksList.forEach { item ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 4.dp)
                                .clip(RoundedCornerShape(12.dp))
                                .background(Color.White)
                                .clickable { openLink(context, item.url, item.tipo) }
                                .padding(16.dp),
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                Icons.Default.Link,
                                null,
                                Modifier.size(24.dp),
                                tint = AppColors.mediumBlue
                            )
                            // weight(1f) gives the text column the width left after the icon.
                            // maxLines = 1 keeps every link row the same height whatever the title
                            // length, and a null titulo falls back to "Enlace externo".
                            Column(modifier = Modifier.weight(1f)) {
                                Text(
                                    item.titulo ?: "Enlace externo",
                                    style = MaterialTheme.typography.bodyMedium,
                                    color = AppColors.darkBlueText,
                                    fontWeight = FontWeight.Medium,
                                    maxLines = 1,
                                )
                                // The shortened domain is only shown to the user; the click
                                // handler above still passes the full item.url to openLink.
                                Text(
                                    extractDomain(item.url),//EXTRACT DOMAIN SIMPLEMENTE PA MOSTRAR
                                    style = MaterialTheme.typography.bodySmall,
                                    color = AppColors.darkBlueText.copy(alpha = 0.6f),
                                    maxLines = 1,
                                )
                            }
                        }
                    }
                }
            }

            // The extra bottom space lets the last section scroll clear of the screen edge.
            Spacer(Modifier.height(32.dp))
        }
    }
}
