package com.example.prueba.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.prueba.model.Screen
import com.example.prueba.ui.theme.AppColors
import com.example.prueba.viewmodel.MainViewModel
import com.example.prueba.viewmodel.registrarEstudiante
import com.example.prueba.viewmodel.registrarProfesor

@Composable
fun WelcomeScreen(vm: MainViewModel) {
    RegistroColumn(vm, "Línea del Tiempo", "Aprende historia con tu clase. ¿Cómo quieres entrar?") {
        RegistroButton("Soy Estudiante") { vm.handleNavigateTo(Screen.REGISTER_STUDENT) }
        RegistroButton("Soy Profesor") { vm.handleNavigateTo(Screen.REGISTER_TEACHER) }
    }
}

@Composable
fun RegisterStudentScreen(vm: MainViewModel) {
    val nombre = remember { mutableStateOf("") }
    RegistroColumn(vm, "Registro de Estudiante", "Tus profesores y compañeros verán este nombre.", conVolver = true) {
        RegistroField(nombre, "Tu nombre")
        RegistroButton("Registrarme") {
            if (nombre.value.isBlank()) vm.errorMessage.value = "Escribe tu nombre."
            else vm.registrarEstudiante(nombre.value)
        }
    }
}

@Composable
fun RegisterTeacherScreen(vm: MainViewModel) {
    val nombre = remember { mutableStateOf("") }
    val codigo = remember { mutableStateOf("") }
    RegistroColumn(vm, "Registro de Profesor", "Necesitas un código de profesor, que solo vale una vez.", conVolver = true) {
        RegistroField(nombre, "Tu nombre")
        RegistroField(codigo, "Código de profesor")
        RegistroButton("Registrarme") {
            if (nombre.value.isBlank() || codigo.value.isBlank()) vm.errorMessage.value = "Escribe tu nombre y el código de profesor."
            else vm.registrarProfesor(nombre.value, codigo.value)
        }
    }
}

// The registration screens' layout: an optional way back to WELCOME, a heading, errorMessage and the form.
@Composable
private fun RegistroColumn(vm: MainViewModel, titulo: String, texto: String, conVolver: Boolean = false, content: @Composable () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.lightBlueBackground)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 24.dp, vertical = 40.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        if (conVolver) {
            IconButton(onClick = { vm.handleNavigateTo(Screen.WELCOME) }) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Volver", tint = AppColors.darkBlueText)
            }
        }
        Text(titulo, style = MaterialTheme.typography.headlineMedium, color = AppColors.darkBlueText, fontWeight = FontWeight.Bold)
        Text(texto, style = MaterialTheme.typography.bodyLarge, color = AppColors.darkBlueText)
        ErrorMessageBanner(vm)
        content()
    }
}

@Composable
private fun RegistroField(valor: MutableState<String>, etiqueta: String) {
    OutlinedTextField(
        value = valor.value,
        onValueChange = { valor.value = it },
        label = { Text(etiqueta) },
        singleLine = true,
        modifier = Modifier.fillMaxWidth()
    )
}

@Composable
private fun RegistroButton(texto: String, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp),
        shape = RoundedCornerShape(16.dp),
        colors = ButtonDefaults.buttonColors(containerColor = AppColors.mediumBlue)
    ) {
        Text(texto, style = MaterialTheme.typography.labelLarge, color = AppColors.white)
    }
}
