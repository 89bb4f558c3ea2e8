package com.example.prueba.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.prueba.ui.theme.AppColors
import com.example.prueba.viewmodel.MainViewModel

/**
 * Shows vm.errorMessage (errors and success notices alike) until the user closes it.
 */
@Composable
fun ErrorMessageBanner(vm: MainViewModel, modifier: Modifier = Modifier) {
    val mensaje = vm.errorMessage.value ?: return
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 8.dp)
            .background(AppColors.lightBlueBackground, RoundedCornerShape(12.dp))
            .padding(start = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(mensaje, Modifier.weight(1f), color = AppColors.darkBlueText, style = MaterialTheme.typography.bodyMedium)
        IconButton(onClick = { vm.clearError() }) {
            Icon(Icons.Default.Close, "Cerrar mensaje", tint = AppColors.darkBlueText)
        }
    }
}
