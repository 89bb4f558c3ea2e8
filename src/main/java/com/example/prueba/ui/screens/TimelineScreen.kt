/*
 * Compose screens for a class's timeline and one event's detail, plus helpers for dates, links and
 * media cards. TimelineScreen reads selectedClass and lists its events as cards. A tap stores the
 * event in selectedEvent before navigating to EVENT_DETAIL, and EventDetailScreen reads that same
 * value. The detail screen loads the event's media and notes whenever the event id changes, and
 * keeps note-editing and delete-dialog state locally. Teachers reach ADD_EVENT from both screens:
 * isEditingMode is false for a new event and true for editing the current one. Adding or deleting
 * a note reloads the list from the server rather than patching it.
 */
package com.example.prueba.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.BrokenImage
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.filled.SportsEsports
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.graphics.toColorInt
import androidx.lifecycle.viewModelScope
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.example.prueba.model.Event
import com.example.prueba.model.MultimediaItem
import com.example.prueba.model.Nota
import com.example.prueba.model.Screen
import com.example.prueba.model.UserRole
import com.example.prueba.ui.theme.AppColors
import com.example.prueba.viewmodel.MainViewModel
import com.example.prueba.viewmodel.cargarNotasEvento
import com.example.prueba.viewmodel.crearNotaRemote
import com.example.prueba.viewmodel.eliminarEventoConMultimedia
import com.example.prueba.viewmodel.eliminarNotaRemote
import kotlinx.coroutines.launch
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * The open class's events in the order the server gives them (by fecha). A teacher can also add
 * events and see the members.
 */
@Composable
fun TimelineScreen(vm: MainViewModel) {
    // Nothing is drawn when no class is selected. cls and isTeacher are read once per composition
    // and serve both the top bar and the FAB.
    val cls = vm.selectedClass.value ?: return
    val isTeacher = vm.userRole.value == UserRole.TEACHER
    Scaffold(
        containerColor = AppColors.lightBlueBackground,
        topBar = {
            Row(
                modifier = Modifier.fillMaxWidth().statusBarsPadding().padding(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Back always goes to CLASSES, whatever screen led here.
                IconButton(onClick = { vm.handleNavigateTo(Screen.CLASSES) }) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, "Volver", tint = AppColors.darkBlueText)
                }
                // weight(1f) gives the title whatever width the icons leave, and maxLines = 1
                // keeps a long name from pushing them off the row.
                Text(
                    cls.name,
                    Modifier.weight(1f),
                    color = AppColors.darkBlueText,
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1
                )
                // Only teachers get the members button; the games button below is shown to every
                // role.
                if (isTeacher) {
                    IconButton(onClick = { vm.handleNavigateTo(Screen.CLASS_MEMBERS) }) {
                        Icon(Icons.Default.Group, "Miembros", tint = AppColors.mediumBlue)
                    }
                }
                IconButton(onClick = { vm.handleNavigateTo(Screen.GAMES) }) {
                    Icon(Icons.Default.SportsEsports, "Juegos", tint = AppColors.mediumBlue)
                }
            }
        },
        floatingActionButton = {
            if (isTeacher) {
                // isEditingMode is set to false before ADD_EVENT opens, so that screen starts a
                // new event. The edit button in EventDetailScreen sets it to true for the same
                // destination.
                FloatingActionButton(
                    onClick = {
                        vm.isEditingMode.value = false
                        vm.handleNavigateTo(Screen.ADD_EVENT)
                    },
                    containerColor = AppColors.mediumBlue,
                    contentColor = Color.White
                ) { Icon(Icons.Default.Add, "Añadir evento") }
            }
        }
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            ErrorMessageBanner(vm)
            // An empty events list shows a centred hint instead of an empty LazyColumn.
            if (cls.events.isEmpty()) {
                Text(
                    "Todavía no hay eventos en esta clase",
                    Modifier.fillMaxWidth().padding(32.dp),
                    color = AppColors.darkBlueText.copy(alpha = 0.6f),
                    textAlign = TextAlign.Center
                )
            } else {
                LazyColumn(
                    contentPadding = PaddingValues(20.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Keys are each Event's id, cast from the untyped item, so ids must be unique
                    // within the class; LazyColumn rejects duplicate keys.
                    items(
                        cls.events.size,
                        ItemKeyAt({ (it as Event).id }, cls.events),
                        ItemContentTypeAt(NullItemKey, cls.events)
                    ) { i ->
                        EventCard(cls.events[i]) {
                            // selectedEvent must be set before navigating, because
                            // EventDetailScreen returns early while it is null.
                            vm.selectedEvent.value = it
                            vm.handleNavigateTo(Screen.EVENT_DETAIL)
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun EventCard(evento: Event, onClick: (Event) -> Unit) {
    // color_hex is a "#RRGGBB" or "#AARRGGBB" string parsed by toColorInt. The same colour paints
    // the side stripe and the category text.
    val color = Color(evento.color_hex.toColorInt())
    // IntrinsicSize.Min makes the row as tall as its text column, which lets the stripe's
    // fillMaxHeight match the card. clip comes before background, so the white and the stripe both
    // get rounded corners.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .clip(RoundedCornerShape(16.dp))
            .background(AppColors.white)
            .clickable { onClick(evento) }
    ) {
        Box(Modifier.width(8.dp).fillMaxHeight().background(color))
        Column(Modifier.padding(16.dp)) {
            Text(evento.titulo, color = AppColors.darkBlueText, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            // fecha_display is shown as stored; it is not passed through formatDateToSpanish.
            Text(evento.fecha_display, color = AppColors.darkBlueText.copy(alpha = 0.7f), style = MaterialTheme.typography.bodyMedium)
            Text(evento.categoria, color = color, style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.SemiBold)
        }
    }
}

/**
 * The selected event with its media and this device's notes. A teacher can also edit or delete it.
 */
@Composable
fun EventDetailScreen(vm: MainViewModel) {
    // Draws nothing without a selected event. All state below is local and is lost when the screen
    // leaves.
    val evento = vm.selectedEvent.value ?: return
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val multimediaList = remember { mutableStateOf(emptyList<MultimediaItem>()) }
    val nuevaNotaTexto = remember { mutableStateOf("") }
    val notasList = remember { mutableStateOf(emptyList<Nota>()) }
    val notaEditando = remember { mutableStateOf<Nota?>(null) }
    val textoEditando = remember { mutableStateOf("") }
    // Holds the Nota awaiting confirmation rather than a boolean; null means no dialog is shown.
    val showDeleteDialog = remember { mutableStateOf<Nota?>(null) }
    val showDeleteEventDialog = remember { mutableStateOf(false) }

    // Keyed on evento.id, so both loads run again if another event is selected while the screen
    // stays. Media loads first, then notes, one after the other.
    LaunchedEffect(evento.id) {
        multimediaList.value = vm.cargarMultimediaEvento(evento.id)
        notasList.value = vm.cargarNotasEvento(evento.id)
    }

    Scaffold(
        containerColor = AppColors.lightBlueBackground,
        topBar = {
            Column(Modifier.statusBarsPadding()) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    IconButton(onClick = { vm.handleNavigateTo(Screen.TIMELINE) }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Volver", tint = AppColors.darkBlueText)
                    }
                    Spacer(Modifier.weight(1f))
                    // Edit and delete appear only for teachers. Delete just opens the confirmation
                    // below.
                    if (vm.userRole.value == UserRole.TEACHER) {
                        IconButton(onClick = {
                            vm.isEditingMode.value = true
                            vm.handleNavigateTo(Screen.ADD_EVENT)
                        }) { Icon(Icons.Default.Edit, "Editar evento", tint = AppColors.mediumBlue) }
                        IconButton(onClick = { showDeleteEventDialog.value = true }) {
                            Icon(Icons.Default.Delete, "Eliminar evento", tint = AppColors.red)
                        }
                    }
                }
                ErrorMessageBanner(vm)
            }
        }
    ) { padding ->
        EventDetailContent(
            evento, multimediaList, context, scope, vm, nuevaNotaTexto, notasList, notaEditando, textoEditando, showDeleteDialog
        )(padding)
    }

    // nota is captured here, so clearing showDeleteDialog on confirm doesn't lose it. The list
    // reloads only when eliminarNotaRemote returns true, and the launch uses the screen's scope,
    // so it is cancelled if the screen leaves.
    showDeleteDialog.value?.let { nota ->
        ConfirmDeleteDialog("Eliminar nota", "¿Seguro que quieres eliminar esta nota?", { showDeleteDialog.value = null }) {
            scope.launch {
                if (vm.eliminarNotaRemote(nota.id)) notasList.value = vm.cargarNotasEvento(evento.id)
            }
        }
    }
    if (showDeleteEventDialog.value) {
        ConfirmDeleteDialog(
            "Eliminar evento",
            "Se eliminarán el evento \"${evento.titulo}\", su multimedia y sus notas.",
            { showDeleteEventDialog.value = false }
        ) {
            // The screen leaves while the event is deleted, so the call runs in the view model's scope.
            vm.viewModelScope.launch { vm.eliminarEventoConMultimedia(evento.id) }
        }
    }
}

@Composable
internal fun ConfirmDeleteDialog(title: String, text: String, onDismiss: () -> Unit, onConfirm: () -> Unit) {
    // Confirm calls onDismiss before onConfirm, so the dialog is already closed when the action
    // starts.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { Text(text) },
        confirmButton = {
            TextButton(onClick = { onDismiss(); onConfirm() }) { Text("Eliminar", color = AppColors.red) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancelar") } }
    )
}

/** timestamp_nota (ISO 8601 with its offset) in local time, e.g. 16/12/2026 21:54. */
internal fun formatTimestamp(timestamp: String): String =
    OffsetDateTime.parse(timestamp).atZoneSameInstant(ZoneId.systemDefault())
        .format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm"))

/**
 * Index 0 is enero, so month number m is looked up as meses[m - 1].
 */
private val meses = listOf(
    "enero", "febrero", "marzo", "abril", "mayo", "junio",
    "julio", "agosto", "septiembre", "octubre", "noviembre", "diciembre"
)

/** 'd/m/yyyy' as '12 de octubre de 1492'; a century ('Siglo XV') stays as it is. */
internal fun formatDateToSpanish(fecha: String): String {
    // matchEntire needs the whole string, with optional spaces around it, to match. Day and month
    // are read as numbers, so a day "07" prints as 7 and month "3" picks meses[2], "marzo"; the
    // year text is kept as written.
    val (dia, mes, anio) = Regex("""\s*(\d{1,2})/(\d{1,2})/(\d{1,4})\s*""").matchEntire(fecha)?.destructured ?: return fecha
    return "${dia.toInt()} de ${meses[mes.toInt() - 1]} de $anio"
}

/** Opens an image, video or web link in the app the system picks for it. */
internal fun openLink(context: Context, url: String, tipo: String) {
    context.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), if (tipo == "VIDEO_STORAGE") "video/*" else null))
}

/** One card of the gallery carousel; tapping it opens the image or video. */
@Composable
internal fun LazyItemScope.galleryItem(imageList: List<MultimediaItem>, context: Context, index: Int) {
    // index comes from the caller's items loop and must lie within imageList.
    val item = imageList[index]
    Box(
        modifier = Modifier
            .size(220.dp, 200.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(Color.LightGray)
            .clickable { openLink(context, item.url, item.tipo) },
        contentAlignment = Alignment.Center
    ) {
        // Coil loads item.url with a crossfade, cropped to fill the 220×200 card, for videos as
        // well as images. A failed load shows the BrokenImage icon.
        AsyncImage(
            model = ImageRequest.Builder(context).data(item.url).crossfade(true).build(),
            contentDescription = item.titulo,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
            error = rememberVectorPainter(Icons.Default.BrokenImage)
        )
        // contains("VIDEO") matches VIDEO_STORAGE and any other tipo that contains VIDEO. Such
        // items get a play icon over the image.
        if (item.tipo.contains("VIDEO")) {
            Icon(Icons.Default.PlayCircle, null, Modifier.size(48.dp), Color.White.copy(alpha = 0.8f))
        }
    }
}

/** The host of a link, without "www.", to show under its title. */
internal fun extractDomain(url: String): String = Uri.parse(url).host?.removePrefix("www.") ?: url

/** Saves the typed note; on success the field clears and the notes reload. */
internal suspend fun addNota(vm: MainViewModel, selectedEvent: Event, nuevaNotaTexto: MutableState<String>, notasList: MutableState<List<Nota>>) {
    // The text is trimmed before sending. If the call fails, the field keeps what was typed and
    // the list is not reloaded.
    if (vm.crearNotaRemote(selectedEvent.id, nuevaNotaTexto.value.trim())) {
        nuevaNotaTexto.value = ""
        notasList.value = vm.cargarNotasEvento(selectedEvent.id)
    }
}
