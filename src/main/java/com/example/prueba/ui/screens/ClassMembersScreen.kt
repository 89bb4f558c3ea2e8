package com.example.prueba.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.prueba.model.ClassItem
import com.example.prueba.model.MiembroClase
import com.example.prueba.model.Screen
import com.example.prueba.ui.theme.AppColors
import com.example.prueba.viewmodel.AcceptStudentAction
import com.example.prueba.viewmodel.MainViewModel
import com.example.prueba.viewmodel.RemoveStudentTask
import com.example.prueba.viewmodel.rejectStudentAction
import kotlinx.coroutines.launch

/**
 * The class's pending requests, which the teacher accepts or rejects, and its students, whom the
 * teacher can remove.
 */
@Composable
fun ClassMembersScreen(cls: ClassItem, vm: MainViewModel) {
    val scope = rememberCoroutineScope()
    LaunchedEffect(cls.id) { vm.recargarMiembrosClase(cls.id) }

    Column(Modifier.fillMaxSize().statusBarsPadding().verticalScroll(rememberScrollState())) {
        Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = { vm.handleNavigateTo(Screen.TIMELINE) }) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, "Volver", tint = AppColors.darkBlueText)
            }
            Text("Miembros de ${cls.name}", color = AppColors.darkBlueText, fontSize = 22.sp, fontWeight = FontWeight.ExtraBold)
        }
        ErrorMessageBanner(vm)
        MiembrosSection("Solicitudes pendientes", cls.pendingStudents.orEmpty(), "No hay solicitudes pendientes.") { s ->
            IconButton(onClick = { scope.launch { AcceptStudentAction(s.solicitud_id!!, vm).invoke() } }) {
                Icon(Icons.Default.Check, "Aceptar", tint = AppColors.mediumBlue)
            }
            IconButton(onClick = { scope.launch { rejectStudentAction(vm, s.solicitud_id!!) } }) {
                Icon(Icons.Default.Close, "Rechazar", tint = AppColors.red)
            }
        }
        MiembrosSection("Alumnos", cls.students.orEmpty(), "Aún no hay alumnos en esta clase.") { s ->
            IconButton(onClick = { scope.launch { RemoveStudentTask(s.dispositivo_id, cls.id, vm).execute() } }) {
                Icon(Icons.Default.Delete, "Eliminar alumno", tint = AppColors.red)
            }
        }
    }
}

@Composable
private fun MiembrosSection(titulo: String, miembros: List<MiembroClase>, vacio: String, acciones: @Composable (MiembroClase) -> Unit) {
    Text(
        titulo, Modifier.padding(start = 20.dp, top = 16.dp, bottom = 4.dp),
        color = AppColors.mediumBlue, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold
    )
    if (miembros.isEmpty()) {
        Text(vacio, Modifier.padding(horizontal = 20.dp), color = AppColors.darkBlueText, style = MaterialTheme.typography.bodyMedium)
    }
    miembros.forEach { m ->
        Row(Modifier.fillMaxWidth().padding(start = 20.dp, end = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(m.nombre_visible, Modifier.weight(1f), color = AppColors.darkBlueText, style = MaterialTheme.typography.bodyLarge)
            acciones(m)
        }
    }
}
