/*
 * Builds a scrollable settings screen: a profile header followed by titled groups of tappable
 * rows, with the rows shown chosen by the caller's role flags. The caller owns the dialog flags
 * and passes them in as MutableState. Rows only set those flags to true, so showing and dismissing
 * the dialogs happens where the flags are read. Navigation, logout and error clearing go through
 * MainViewModel. The only state kept here is the scroll position.
 */
package com.example.prueba.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AdminPanelSettings
import androidx.compose.material.icons.filled.ControlCamera
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material.icons.filled.HelpOutline
import androidx.compose.material.icons.filled.HowToReg
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.PaddingValues
import com.example.prueba.model.UserRole
import com.example.prueba.viewmodel.MainViewModel

/**
 * isStudent and isTeacher are read on their own and nothing checks them against each other or
 * against userRole. A caller may pass both as true or both as false. userRole is read only for the
 * header.
 */
@Composable
fun SettingsScreenContent(
    paddingValues: PaddingValues,
    currentUserName: String,
    vm: MainViewModel,
    isTeacher: Boolean,
    userRole: State<UserRole>,
    showEditNameDialog: MutableState<Boolean>,
    isStudent: Boolean,
    showUpgradeDialog: MutableState<Boolean>,
    showAdminAccessDialog: MutableState<Boolean>
) {
    // The insets from paddingValues are applied before verticalScroll, so they stay outside the
    // scrolling area. The 20dp horizontal padding comes after it and indents the scrolled content.
    // spacedBy puts 24dp between each pair of children.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The edit action raises the name dialog flag and calls vm.clearError(), just like the
        // "Cambiar Nombre" row below. If one entry point changes, the other should change with it.
        ProfileHeader(
            currentUserName,
            userRole.value,
            { showEditNameDialog.value = true; vm.clearError() }
        )
        // The first two branches test isStudent and its negation, so exactly one of them renders.
        // The divider and the logout row after them always render, for every role.
        SettingsGroup(
            title = "Cuenta",
            content = {
                if (!isStudent) {
                    SettingsRow(
                        icon = Icons.Default.Storefront,
                        label = "Centro de Creación",
                        subtitle = "Gestiona tus juegos publicados",
                        onClick = { vm.navigateTo(UserRole.TEACHER) }
                    )
                    // Every divider on this screen uses the same 58dp start inset and 0.5dp
                    // thickness. Keep them matched when changing any one, so the rows stay
                    // aligned.
                    Divider(modifier = Modifier.padding(start = 58.dp), thickness = 0.5.dp)
                    SettingsRow(
                        icon = Icons.Default.ControlCamera,
                        label = "Control de Juegos",
                        subtitle = "Monitorea sesiones en vivo",
                        onClick = { vm.navigateTo(UserRole.CONTROL) }
                    )
                    Divider(modifier = Modifier.padding(start = 58.dp), thickness = 0.5.dp)
                    SettingsRow(
                        icon = Icons.Default.Person,
                        label = "Cambiar Nombre",
                        onClick = { showEditNameDialog.value = true; vm.clearError() }
                    )
                }
                if (isStudent) {
                    SettingsRow(
                        icon = Icons.Default.EmojiEvents,
                        label = "Certificado de Estudios",
                        subtitle = "Disponible próximamente",
                        onClick = { /* coming soon */ }
                    )
                    Divider(modifier = Modifier.padding(start = 58.dp), thickness = 0.5.dp)
                    // This row only sets showUpgradeDialog. Whatever the upgrade does must be
                    // handled by the code that reads the flag.
                    SettingsRow(
                        icon = Icons.Default.Storefront,
                        label = "Conviértete en Creador",
                        subtitle = "Publica tus propios juegos",
                        onClick = { showUpgradeDialog.value = true }
                    )
                }
                Divider(modifier = Modifier.padding(start = 58.dp), thickness = 0.5.dp)
                SettingsRow(
                    icon = Icons.Default.ExitToApp,
                    label = "Cerrar Sesión",
                    iconTint = Color.Red,
                    labelColor = Color.Red,
                    onClick = { vm.logout() }
                )
            }
        )
        // This group appears only when isTeacher is true, whatever isStudent is, so a student who
        // is also a teacher sees it too.
        if (isTeacher) {
            // The first row navigates at once. The second only raises showAdminAccessDialog and
            // leaves access handling to the caller.
            SettingsGroup(
                title = "Administración",
                content = {
                    SettingsRow(
                        icon = Icons.Default.AdminPanelSettings,
                        label = "Panel de Administración",
                        subtitle = "Gestionar usuarios",
                        onClick = { vm.navigateTo(UserRole.ADMIN) }
                    )
                    Divider(modifier = Modifier.padding(start = 58.dp), thickness = 0.5.dp)
                    SettingsRow(
                        icon = Icons.Default.HowToReg,
                        label = "Acceder a Panel de Administración",
                        subtitle = "Disponible por 24h",
                        onClick = { showAdminAccessDialog.value = true }
                    )
                }
            )
        }
        SettingsGroup(
            title = "Información",
            content = {
                SettingsRow(
                    icon = Icons.Default.HelpOutline,
                    label = "Ayuda — Funciona con QR",
                    onClick = { }
                )
            }
        )
        // spacedBy also applies before this spacer. The last group therefore ends 24 + 20 = 44dp
        // above the bottom of the scroll area.
        Spacer(Modifier.height(20.dp))
    }
}
