package com.example.prueba.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.example.prueba.viewmodel.MainViewModel

// Placeholders: the Registration issue fills these screens.
@Composable
fun WelcomeScreen(vm: MainViewModel) {
    Text("Bienvenido")
}

@Composable
fun RegisterStudentScreen(vm: MainViewModel) {
    Text("Registro de estudiante")
}

@Composable
fun RegisterTeacherScreen(vm: MainViewModel) {
    Text("Registro de profesor")
}
