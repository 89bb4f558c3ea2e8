/*
 * Renders the create-or-edit event form as one scrolling column of five sections followed by a
 * save button. The caller owns every editable value as a MutableState. Each section reads its
 * value and writes changes back through lambdas, so the form itself keeps no state of its own.
 * Epochs and categories are read from MainViewModel, which also handles creating and deleting
 * epochs. On save, the button turns on validation errors and checks the required fields. If they
 * pass, it turns newly picked media into files, calls either the update or the create method on
 * the view model depending on isEditing, and then clears the view model's editing mode.
 */
package com.example.prueba.ui.screens

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.prueba.model.Event
import com.example.prueba.model.MultimediaExistente
import com.example.prueba.model.MultimediaNueva
import com.example.prueba.viewmodel.MainViewModel

/**
 * The error flags arrive as plain Booleans computed by the caller, while the field values are
 * MutableState so the sections can write to them. The media launcher is only launched here;
 * handling the returned Uri list is left to the caller.
 */
@Composable
internal fun AddEventScreenContent(
    padding: PaddingValues,
    context: Context,
    isEditing: Boolean,
    eventToEdit: Event?,
    vm: MainViewModel,
    titleError: Boolean,
    descriptionError: Boolean,
    title: MutableState<String>,
    description: MutableState<String>,
    dateError: Boolean,
    dateResult: MutableState<String>,
    selectedEpoch: MutableState<String>,
    category: MutableState<String>,
    multipleMediaLauncher: ManagedActivityResultLauncher<PickVisualMediaRequest, List<Uri>>,
    multimediaExistente: MutableState<List<MultimediaExistente>>,
    multimediaNueva: MutableState<List<MultimediaNueva>>,
    enlacesWeb: MutableState<List<String>>,
    nuevoEnlace: MutableState<String>,
    selectedColor: MutableState<Color>,
    showValidationErrors: MutableState<Boolean>
) {
    // The scaffold padding is applied before verticalScroll, so it stays fixed outside the
    // scrolling viewport. The 20/10 dp padding after it belongs to the scrolled content and moves
    // with it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(padding)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp, vertical = 10.dp),
        verticalArrangement  = Arrangement.spacedBy(24.dp),
        horizontalAlignment  = Alignment.Start
    ) {
        // 1. Información básica
        CardGroup(
            content = addEventScreenCardContent(titleError, descriptionError, title, description)
        )

        // 2. Fecha y Épocas
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            SectionHeader("¿Cuándo ocurrió?")
            // When editing an existing event, the selector starts from that event's fecha_display;
            // otherwise it starts empty. A chosen date goes into dateResult, which is the value
            // the save button checks.
            DateSelectorSection(
                dateText     = if (isEditing && eventToEdit != null) eventToEdit.fecha_display else "",
                isEditing    = isEditing,
                dateError    = dateError,
                onDateSelected = { dateResult.value = it }
            )
            // collectAsState is called without an initial value, so classEpochs is a StateFlow.
            // The list recomposes whenever createEpoch or deleteEpoch changes what it holds.
            EpochSelectorSection(
                selectedEpoch = selectedEpoch.value,
                epochs        = vm.classEpochs.collectAsState().value,
                onEpochSelected = { selectedEpoch.value = it },
                onEpochCreated  = { vm.createEpoch(it) },
                onEpochDeleted  = { vm.deleteEpoch(it) }
            )
        }

        // 3. Categoría
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            SectionHeader("Categoría")
            // orEmpty gives an empty category list when no class is selected or the class has no
            // categories.
            CategorySelector(
                categories = vm.selectedClass.value?.availableCategories.orEmpty(),
                selected   = category.value,
                onSelected = { category.value = it }
            )
        }

        // 4. Multimedia
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            SectionHeader("Galería y Enlaces")
            // Each removal builds a new list and assigns it, which triggers recomposition.
            // Existing media is removed by id, so every entry sharing that id goes. New media and
            // links are removed by position, for example nuevas [a, b, c] with idx 1 becomes [a,
            // c], so a duplicated link loses only the tapped copy.
            MultimediaZone(
                existing          = multimediaExistente.value,
                onRemoveExisting  = { id -> multimediaExistente.value = multimediaExistente.value.filter { it.id != id } },
                nuevas            = multimediaNueva.value,
                onRemoveNueva     = { idx -> multimediaNueva.value = multimediaNueva.value.filterIndexed { i, _ -> i != idx } },
                onPickMedia       = {
                    multipleMediaLauncher.launch(
                        PickVisualMediaRequest(
                            ActivityResultContracts.PickVisualMedia.ImageAndVideo
                        )
                    )
                },
                enlaces           = enlacesWeb.value,
                onRemoveEnlace    = { idx -> enlacesWeb.value = enlacesWeb.value.filterIndexed { i, _ -> i != idx } },
                nuevoEnlace       = nuevoEnlace.value,
                onNuevoEnlaceChange = { nuevoEnlace.value = it },
                onAddEnlace       = {
                    if (nuevoEnlace.value.isNotBlank()) {
                        // Blank input is ignored and non-blank text is appended untrimmed, with no
                        // duplicate check. Clearing the field afterwards lets the next link start
                        // from empty.
                        enlacesWeb.value = enlacesWeb.value + nuevoEnlace.value
                        nuevoEnlace.value = ""
                    }
                }
            )
        }

        // 5. Color
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            SectionHeader("Etiqueta de Color")
            // The current colour is shown from selectedColor, and changes are written back through
            // SelectedColorSetter.
            ColorPickerSection(
                color         = selectedColor.value,
                onColorChange = SelectedColorSetter(selectedColor)
            )
        }

        // ── Botón guardar ──
        Spacer(Modifier.height(12.dp))
        // showValidationErrors is set before the check, so field errors appear even when the save
        // is refused. Only title, description and date must be non-blank; category, epoch, media
        // and links are not checked.
        Button(
            onClick = {
                showValidationErrors.value = true
                if (title.value.isNotBlank() && description.value.isNotBlank() && dateResult.value.isNotBlank()) {
                    // Each new media item becomes a pair of the result of uriToFile and its
                    // esVideo flag. This only happens after validation passes, so a refused save
                    // never calls uriToFile.
                    val files = multimediaNueva.value.map {
                        Pair(uriToFile(context, it.uri), it.esVideo)
                    }
                    // Both conditions must hold; if isEditing is true but eventToEdit is null, the
                    // create branch runs. The update call sends the remaining existing media apart
                    // from the new files. Title and description are trimmed but the date is not,
                    // and classId falls back to 0L when no current class is set.
                    if (isEditing && eventToEdit != null) {
                        vm.actualizarEventoConMultimedia(
                            id              = eventToEdit.id,
                            titulo          = title.value.trim(),
                            fecha_display   = dateResult.value,
                            descripcion     = description.value.trim(),
                            tipo            = category.value,
                            epoca           = selectedEpoch.value,
                            color           = toHexString(selectedColor.value),
                            classId         = vm.currentClassId.value ?: 0L,
                            archivos        = multimediaExistente.value,
                            nuevosArchivos  = files,
                            enlaces         = enlacesWeb.value
                        )
                    } else {
                        // Creation sends only the newly picked files, since a new event has no
                        // existing media to keep.
                        vm.crearEventoConMultimedia(
                            titulo        = title.value.trim(),
                            fecha_display = dateResult.value,
                            descripcion   = description.value.trim(),
                            tipo          = category.value,
                            epoca         = selectedEpoch.value,
                            color         = toHexString(selectedColor.value),
                            classId       = vm.currentClassId.value ?: 0L,
                            archivos      = files,
                            enlaces       = enlacesWeb.value
                        )
                    }
                    // This runs after either call, but only when validation passed, so a refused
                    // save leaves editing mode unchanged.
                    vm.isEditingMode.value = false
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .shadow(
                    elevation = 6.dp,
                    shape     = RoundedCornerShape(16.dp),
                    spotColor    = MaterialTheme.colorScheme.primary.copy(alpha = 0.4f)
                ),
            shape  = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor        = MaterialTheme.colorScheme.primary
            )
        ) {
            // The label follows isEditing alone, even if eventToEdit is null and the create branch
            // would run.
            Text(
                text = if (isEditing) "GUARDAR CAMBIOS" else "CONFIRMAR ORIGEN",
                style = MaterialTheme.typography.labelLarge,
                letterSpacing = 1.5.sp,
                color = Color.White
            )
        }
        // Trailing space so the button does not sit flush against the end of the scrolled content.
        Spacer(Modifier.height(32.dp))
    }
}
