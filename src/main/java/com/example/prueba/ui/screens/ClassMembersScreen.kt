package com.example.prueba.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.example.prueba.model.ClassItem
import com.example.prueba.viewmodel.MainViewModel

// Placeholder: the Members issue fills this screen.
@Composable
fun ClassMembersScreen(cls: ClassItem, vm: MainViewModel) {
    Text("Miembros de ${cls.name}")
}
