package com.example.prueba.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import com.example.prueba.model.UserRole
import com.example.prueba.viewmodel.MainViewModel

// Placeholders: the Settings issue fills these.
@Composable
fun SettingsScreen(vm: MainViewModel) {
    Text("Ajustes")
}

@Composable
fun AdminCodesScreen(vm: MainViewModel) {
    Text("Códigos de profesor")
}

@Composable
internal fun ProfileHeader(name: String, role: UserRole, onClick: () -> Unit) {
    Text(name)
}

@Composable
internal fun SettingsGroup(title: String, content: @Composable () -> Unit) {
    content()
}

@Composable
internal fun SettingsRow(
    icon: ImageVector,
    label: String,
    subtitle: String? = null,
    iconTint: Color = Color.Unspecified,
    labelColor: Color = Color.Unspecified,
    onClick: () -> Unit
) {
    Text(label)
}
