package com.example.prueba.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.example.prueba.model.Event
import com.example.prueba.model.MultimediaItem
import com.example.prueba.model.Nota
import com.example.prueba.viewmodel.MainViewModel

// Placeholders: the Timeline issue fills these.
@Composable
fun TimelineScreen(vm: MainViewModel) {
    Text("Línea del tiempo")
}

@Composable
fun EventDetailScreen(vm: MainViewModel) {
    Text("Detalle del evento")
}

internal fun formatTimestamp(timestamp: String): String = timestamp

internal fun formatDateToSpanish(fecha: String): String = fecha

internal fun openLink(context: Context, url: String, tipo: String) {
}

@Composable
internal fun LazyItemScope.galleryItem(imageList: List<MultimediaItem>, context: Context, index: Int) {
}

internal fun extractDomain(url: String): String = url

internal suspend fun addNota(vm: MainViewModel, selectedEvent: Event, nuevaNotaTexto: MutableState<String>, notasList: MutableState<List<Nota>>) {
}
