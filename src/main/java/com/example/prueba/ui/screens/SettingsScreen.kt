/*
 * Compose screens for account settings and for the teacher-code list, plus internal building
 * blocks for settings-style pages: a profile header, grouped rows, a scaffold and a one-field
 * dialog. SettingsScreen owns three boolean states and passes them into SettingsScreenContent.
 * After the scaffold, it draws whichever dialogs are flagged. Each dialog clears its own flag and
 * calls a MainViewModel extension to rename, upgrade to teacher or open the admin area.
 * AdminCodesScreen loads its data once through produceState and renders it with SettingsGroup and
 * CodigoRow. Both screens use AjustesScaffold and differ only in title and back destination.
 */
package com.example.prueba.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.prueba.model.CodigoProfesor
import com.example.prueba.model.ListaCodigosResponse
import com.example.prueba.model.Screen
import com.example.prueba.model.UserRole
import com.example.prueba.ui.theme.AppColors
import com.example.prueba.viewmodel.MainViewModel
import com.example.prueba.viewmodel.actualizarNombre
import com.example.prueba.viewmodel.ascenderAProfesor
import com.example.prueba.viewmodel.cargarCodigosProfesor

/**
 * Holds the three dialog flags that SettingsScreenContent sets, and shows their dialogs.
 */
@Composable
fun SettingsScreen(vm: MainViewModel) {
    // The flags live here rather than in the content so that their dialogs, drawn after the
    // scaffold, sit outside it. Every dialog below sets its own flag back to false when it closes.
    val showEditNameDialog = remember { mutableStateOf(false) }
    val showUpgradeDialog = remember { mutableStateOf(false) }
    val showAdminAccessDialog = remember { mutableStateOf(false) }
    // Back leads to Screen.CLASSES. isTeacher and isStudent are compared against the same userRole
    // value, so at most one of them is true; userRole itself is also handed over.
    AjustesScaffold(vm, "Ajustes", Screen.CLASSES) { paddingValues ->
        SettingsScreenContent(
            paddingValues = paddingValues,
            currentUserName = vm.userName.value,
            vm = vm,
            isTeacher = vm.userRole.value == UserRole.TEACHER,
            userRole = vm.userRole,
            showEditNameDialog = showEditNameDialog,
            isStudent = vm.userRole.value == UserRole.STUDENT,
            showUpgradeDialog = showUpgradeDialog,
            showAdminAccessDialog = showAdminAccessDialog
        )
    }
    // TextoDialog is in the composition only while the flag is true, so its remembered text starts
    // again from the current userName each time it opens. Trimming happens inside
    // actualizarNombre.
    if (showEditNameDialog.value) {
        TextoDialog(showEditNameDialog, "Cambiar Nombre", "Nuevo nombre", vm.userName.value, "Escribe un nombre.") {
            vm.actualizarNombre(it)
        }
    }
    // The field starts empty and the code goes to ascenderAProfesor as typed. The outcome comes
    // back through the view model's profile or errorMessage, because this dialog has already
    // closed.
    if (showUpgradeDialog.value) {
        TextoDialog(showUpgradeDialog, "Conviértete en Creador", "Código de profesor", "", "Escribe el código de profesor.") {
            vm.ascenderAProfesor(it)
        }
    }
    // A confirmation only. Acceder closes the dialog first and then passes UserRole.ADMIN to
    // navigateTo, a different call from the handleNavigateTo used with Screen values.
    if (showAdminAccessDialog.value) {
        AlertDialog(
            onDismissRequest = { showAdminAccessDialog.value = false },
            title = { Text("Panel de Administración") },
            text = { Text("Verás los códigos de profesor disponibles y quién ha usado cada uno.") },
            confirmButton = {
                TextButton(onClick = { showAdminAccessDialog.value = false; vm.navigateTo(UserRole.ADMIN) }) { Text("Acceder") }
            },
            dismissButton = { TextButton(onClick = { showAdminAccessDialog.value = false }) { Text("Cancelar") } }
        )
    }
}

/**
 * The teacher codes: available ones, then used ones with who used each.
 */
@Composable
fun AdminCodesScreen(vm: MainViewModel) {
    // produceState has no keys, so the load runs once each time this screen enters the
    // composition. Until it finishes, and for good if it fails (null plus errorMessage), lista
    // stays null.
    val lista by produceState<ListaCodigosResponse?>(null) { value = vm.cargarCodigosProfesor() }
    AjustesScaffold(vm, "Códigos de Profesor", Screen.SETTINGS) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp)
        ) {
            // Nothing is drawn while lista is null. Each header shows the total fields from the
            // response, not the size of the list under it.
            lista?.let { l ->
                SettingsGroup("Disponibles (${l.total_disponibles})") { l.disponibles.forEach { CodigoRow(it) } }
                SettingsGroup("Usados (${l.total_usados})") { l.usados.forEach { CodigoRow(it) } }
            }
        }
    }
}

/**
 * For codes with usado_por set, who used them and when is added under the code; an unused code
 * shows only its text, or an empty line when codigo_plano is null.
 */
@Composable
private fun CodigoRow(codigo: CodigoProfesor) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp)) {
        Text(codigo.codigo_plano ?: "", color = AppColors.darkBlueText, fontWeight = FontWeight.SemiBold)
        // take(10) keeps the first ten characters of usado_at, which for an ISO 8601 timestamp is
        // the yyyy-MM-dd part.
        codigo.usado_por?.let {
            Text("Usado por $it · ${codigo.usado_at?.take(10)}", style = MaterialTheme.typography.bodySmall, color = Color.Gray)
        }
    }
}

// A screen of the settings: a top bar with its way back, errorMessage under it, and the content.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun AjustesScaffold(vm: MainViewModel, titulo: String, volverA: Screen, content: @Composable (PaddingValues) -> Unit) {
    // content goes to Scaffold unchanged and must apply the PaddingValues itself, as
    // AdminCodesScreen does. The banner sits in topBar, so it stays put while the content scrolls.
    Scaffold(
        topBar = {
            Column {
                // The back arrow calls handleNavigateTo with volverA, so each caller chooses where
                // back leads.
                TopAppBar(
                    title = { Text(titulo, fontWeight = FontWeight.Bold) },
                    navigationIcon = {
                        IconButton(onClick = { vm.handleNavigateTo(volverA) }) {
                            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Volver")
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = AppColors.lightBlueBackground,
                        titleContentColor = AppColors.darkBlueText,
                        navigationIconContentColor = AppColors.darkBlueText
                    )
                )
                ErrorMessageBanner(vm)
            }
        },
        containerColor = AppColors.lightBlueBackground,
        content = content
    )
}

// A dialog with one text field; a blank text is refused with its message and the dialog stays open.
@Composable
private fun TextoDialog(show: MutableState<Boolean>, titulo: String, etiqueta: String, inicial: String, vacio: String, onConfirm: (String) -> Unit) {
    // These states survive recomposition but not closing. When show is false the dialog leaves the
    // composition, so each opening starts from inicial with no error shown.
    val texto = remember { mutableStateOf(inicial) }
    val error = remember { mutableStateOf(false) }
    // Whitespace such as "   " counts as blank and sets error; any typing clears it again. On
    // accept, show is cleared before onConfirm receives the untrimmed text.
    AlertDialog(
        onDismissRequest = { show.value = false },
        title = { Text(titulo) },
        text = {
            OutlinedTextField(
                value = texto.value,
                onValueChange = { texto.value = it; error.value = false },
                label = { Text(etiqueta) },
                isError = error.value,
                supportingText = { if (error.value) Text(vacio) },
                singleLine = true
            )
        },
        confirmButton = {
            TextButton(onClick = {
                if (texto.value.isBlank()) error.value = true
                else { show.value = false; onConfirm(texto.value) }
            }) { Text("Aceptar") }
        },
        dismissButton = { TextButton(onClick = { show.value = false }) { Text("Cancelar") } }
    )
}

@Composable
internal fun ProfileHeader(name: String, role: UserRole, onClick: () -> Unit) {
    // Order matters. The 8.dp top padding lies outside the white background, clickable comes after
    // the background so the ripple fills the card, and the 16.dp padding is inside both.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp)
            .background(AppColors.white, RoundedCornerShape(16.dp))
            .clickable(onClick = onClick)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // size(48) before padding(10) gives a 48.dp blue circle with the person glyph 28.dp across
        // inside it.
        Icon(
            Icons.Default.Person, contentDescription = null, tint = AppColors.white,
            modifier = Modifier.size(48.dp).background(AppColors.mediumBlue, CircleShape).padding(10.dp)
        )
        Spacer(Modifier.width(16.dp))
        Column {
            Text(name, style = MaterialTheme.typography.titleLarge, color = AppColors.darkBlueText, fontWeight = FontWeight.Bold)
            // The when has no else branch, so it compiles only while these five cases cover every
            // UserRole; a new role needs a label here.
            Text(
                when (role) {
                    UserRole.STUDENT -> "Estudiante"
                    UserRole.TEACHER -> "Profesor"
                    UserRole.CONTROL -> "Control"
                    UserRole.ADMIN -> "Administrador"
                    UserRole.NONE -> "Sin registrar"
                },
                color = AppColors.mediumBlue
            )
        }
    }
}

@Composable
internal fun SettingsGroup(title: String, content: @Composable () -> Unit) {
    // The 8.dp spacing separates only the uppercased caption from the white block. The children
    // inside the block get no spacing of their own.
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(title.uppercase(), style = MaterialTheme.typography.labelMedium, color = AppColors.darkBlueText, modifier = Modifier.padding(start = 8.dp))
        Column(Modifier.fillMaxWidth().background(AppColors.white, RoundedCornerShape(16.dp))) { content() }
    }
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
    // 16.dp + the 24.dp icon + 18.dp = the 58.dp at which the groups' dividers start.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Both colours default to Color.Unspecified, which takeOrElse replaces with mediumBlue for
        // the icon and darkBlueText for the label. Callers therefore pass a colour only to
        // override these.
        Icon(icon, contentDescription = null, tint = iconTint.takeOrElse { AppColors.mediumBlue }, modifier = Modifier.size(24.dp))
        Spacer(Modifier.width(18.dp))
        Column {
            Text(label, color = labelColor.takeOrElse { AppColors.darkBlueText }, fontWeight = FontWeight.Medium)
            // With no subtitle, the row's height comes from the label alone plus the 14.dp
            // vertical padding.
            subtitle?.let { Text(it, style = MaterialTheme.typography.bodySmall, color = Color.Gray) }
        }
    }
}
