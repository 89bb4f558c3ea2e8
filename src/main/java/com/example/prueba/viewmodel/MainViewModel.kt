/*
 * Holds the app's shared UI state and reaches the Supabase backend through Postgrest RPCs, Edge
 * Functions and Storage. Construction runs iniciar, which syncs the device's role and routes to
 * WELCOME or CLASSES, and every move to CLASSES reloads the profile and classes through
 * cargarDatos. Opening a class fills selectedClass, classes and classEpochs with its events and
 * epochs before TIMELINE shows. Event creation and editing call the event RPC, record media
 * through agregarMultimedia, then reload the class's events. deviceId identifies the install in
 * these calls, logout replaces it, and most failures pass through mensajeServidor into
 * errorMessage.
 */
package com.example.prueba.viewmodel

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.prueba.R
import com.example.prueba.model.ClaseRpcDto
import com.example.prueba.model.ClassItem
import com.example.prueba.model.EpochDto
import com.example.prueba.model.EstadisticasJuegos
import com.example.prueba.model.Event
import com.example.prueba.model.JugadaDto
import com.example.prueba.model.MultimediaExistente
import com.example.prueba.model.MultimediaItem
import com.example.prueba.model.PerfilRespuesta
import com.example.prueba.model.RankingItem
import com.example.prueba.model.Screen
import com.example.prueba.model.UserRole
import io.github.jan.supabase.annotations.SupabaseInternal
import io.github.jan.supabase.createSupabaseClient
import io.github.jan.supabase.exceptions.RestException
import io.github.jan.supabase.functions.FunctionRegion
import io.github.jan.supabase.functions.Functions
import io.github.jan.supabase.functions.functions
import io.github.jan.supabase.postgrest.Postgrest
import io.github.jan.supabase.postgrest.postgrest
import io.github.jan.supabase.storage.Storage
import io.github.jan.supabase.storage.storage
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.statement.bodyAsText
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put
import java.io.File
import java.util.UUID

class MainViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The shown code reads and writes only the device_id key in these preferences.
     */
    private val prefs = application.getSharedPreferences("prueba", Context.MODE_PRIVATE)

    /**
     * One client serves this class and the extension functions in this package, which reach it as
     * vm.supabase or supabase.
     */
    @OptIn(SupabaseInternal::class)
    val supabase = createSupabaseClient(
        application.getString(R.string.supabase_url),
        application.getString(R.string.supabase_anon_key)
    ) {
        install(Postgrest)
        install(Functions)
        install(Storage)
        // Edge Function requests set serializable bodies, which need a JSON converter.
        httpConfig { install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) } }
    }

    /**
     * Passed to every functions.invoke call and to the request objects built for those calls.
     */
    val region = FunctionRegion.ANY

    // This install's id: created once and kept until logout.
    var deviceId: String = prefs.getString("device_id", null)
        ?: UUID.randomUUID().toString().also { prefs.edit().putString("device_id", it).apply() }
        /**
         * Outside code can only read it; within the class only logout assigns a new value after
         * the first one.
         */
        private set

    // Carries error texts and success notices alike.
    val errorMessage = mutableStateOf<String?>(null)

    /**
     * Internal so extension functions in this package can switch screens; other code sees only the
     * read-only currentScreen.
     */
    internal val _currentScreen = MutableStateFlow(Screen.LOADING)
    val currentScreen: StateFlow<Screen> = _currentScreen

    val userRole = mutableStateOf(UserRole.NONE)
    val userName = mutableStateOf("")

    /**
     * A public MutableStateFlow: cargarDatos replaces it, cargarEventosDeClase patches one entry
     * and crearClase appends to it.
     */
    val classes = MutableStateFlow<List<ClassItem>>(emptyList())
    val selectedClass = mutableStateOf<ClassItem?>(null)
    /**
     * Set together with selectedClass in abrirClase; while it is null, createEpoch and deleteEpoch
     * return without calling the server.
     */
    val currentClassId = mutableStateOf<Long?>(null)
    val selectedEvent = mutableStateOf<Event?>(null)
    val isEditingMode = mutableStateOf(false)
    /**
     * Only epoch names, in server order; cargarEpocas replaces the whole list.
     */
    val classEpochs = MutableStateFlow<List<String>>(emptyList())

    /**
     * Internal so cargarRankingClase, an extension function, can write it.
     */
    internal val _rankingClase = MutableStateFlow<List<RankingItem>>(emptyList())
    val rankingClase: StateFlow<List<RankingItem>> = _rankingClase
    internal val _estadisticasJuegos = MutableStateFlow<EstadisticasJuegos?>(null)
    val estadisticasJuegos: StateFlow<EstadisticasJuegos?> = _estadisticasJuegos
    internal val _historialJugadas = MutableStateFlow<List<JugadaDto>>(emptyList())
    val historialJugadas: StateFlow<List<JugadaDto>> = _historialJugadas

    /**
     * The screen starts as LOADING and iniciar decides where to go next.
     */
    init {
        iniciar()
    }

    /**
     * Syncs this device's role: an unknown device goes to WELCOME, a registered one to CLASSES.
     */
    private fun iniciar() {
        viewModelScope.launch {
            _currentScreen.value = Screen.LOADING
            try {
                // inicializar_app runs before sync-role, and a failure in either call skips the
                // rest and lands on WELCOME with an error.
                supabase.postgrest.rpc("inicializar_app", InicializarAppRpcBuilder)
                val respuesta = supabase.functions.invoke("sync-role", region, SyncRoleRequestInit(region, this@MainViewModel))
                val texto = respuesta.bodyAsText()
                // A blank body or the literal text null means the server has no profile for this
                // device.
                if (texto.isBlank() || texto == "null") {
                    _currentScreen.value = Screen.WELCOME
                } else {
                    // Unknown keys are ignored so extra profile fields don't throw; going to
                    // CLASSES then triggers cargarDatos.
                    aplicarPerfil(Json { ignoreUnknownKeys = true }.decodeFromString<PerfilRespuesta>(texto))
                    handleNavigateTo(Screen.CLASSES)
                }
            } catch (e: Exception) {
                Log.e("SUPABASE_ERROR", "Error sincronizando rol", e)
                errorMessage.value = "Error de conexión: ${mensajeServidor(e)}"
                _currentScreen.value = Screen.WELCOME
            }
        }
    }

    internal fun aplicarPerfil(perfil: PerfilRespuesta) {
        // The server's role is uppercased before matching, so "control" gives CONTROL; a role with
        // no matching entry gives NONE.
        userRole.value = UserRole.entries.firstOrNull { it.name == perfil.rol.uppercase() } ?: UserRole.NONE
        userName.value = perfil.nombre_visible
    }

    /**
     * The server's own message for a failed call; an Edge Function's comes inside its JSON body.
     * A call cancelled because its screen was left is no failure: it is rethrown, so no error shows.
     */
    fun mensajeServidor(e: Exception): String {
        if (e is CancellationException) throw e
        // Anything other than a RestException yields its message, or its toString when the message
        // is null.
        val texto = (e as? RestException)?.error ?: return e.message ?: e.toString()
        // A body such as {"message":"X"} yields X; a body that is not JSON or lacks message yields
        // the raw text.
        return runCatching { Json.parseToJsonElement(texto).jsonObject["message"]!!.jsonPrimitive.content }.getOrDefault(texto)
    }

    fun clearError() {
        errorMessage.value = null
    }

    fun handleNavigateTo(screen: Screen) {
        _currentScreen.value = screen
        // Only CLASSES reloads data; every other screen is just switched to.
        if (screen == Screen.CLASSES) cargarDatos()
    }

    /**
     * Loads this device's profile and its classes: those it created, belongs to or asked to join.
     * An answer that arrives after logout belongs to the old device and is dropped.
     */
    fun cargarDatos() {
        // Captured before the launch so the reply can be compared with deviceId after a possible
        // logout.
        val dispositivo = deviceId
        viewModelScope.launch {
            try {
                // The same parameter object feeds both RPCs, which run one after the other.
                val p = params("p_dispositivo_id" to dispositivo)
                val perfil = supabase.postgrest.rpc("obtener_perfil", p, ObtenerPerfilRpcBuilder).decodeAs<PerfilRespuesta>()
                val clases = supabase.postgrest.rpc("obtener_clases_dispositivo", p, ObtenerClasesRpcBuilder)
                    .decodeAs<List<ClaseRpcDto>>()
                if (dispositivo != deviceId) return@launch
                aplicarPerfil(perfil)
                // A tipo_relacion of PENDIENTE marks the class pending, and abrirClase then
                // refuses to open it.
                classes.value = clases.map {
                    ClassItem(
                        id = it.id,
                        name = it.nombre_clase,
                        code = it.codigo_union,
                        isPending = it.tipo_relacion == "PENDIENTE",
                        teacherName = it.nombre_profesor
                    )
                }
            } catch (e: Exception) {
                Log.e("SUPABASE_ERROR", "Error cargando datos", e)
                if (dispositivo == deviceId) errorMessage.value = "Error al cargar tus clases: ${mensajeServidor(e)}"
            }
        }
    }

    /**
     * Opens a class the device belongs to: its events and epochs are loaded and TIMELINE shows.
     */
    fun abrirClase(cls: ClassItem) {
        if (cls.isPending) {
            errorMessage.value = "Tu solicitud para unirte a ${cls.name} está pendiente."
            return
        }
        selectedClass.value = cls
        currentClassId.value = cls.id
        viewModelScope.launch {
            // cargarEventosDeClase catches its own errors, so TIMELINE shows even when loading
            // failed.
            cargarEventosDeClase(cls.id)
            handleNavigateTo(Screen.TIMELINE)
        }
    }

    fun navigateTo(role: UserRole) {
        handleNavigateTo(
            when (role) {
                // CONTROL reaches GAMES only once a class has been opened.
                UserRole.CONTROL -> if (selectedClass.value != null) Screen.GAMES else Screen.CLASSES
                UserRole.ADMIN -> Screen.ADMIN_CODES
                else -> Screen.CLASSES
            }
        )
    }

    /**
     * Forgets this install's id and every loaded state; the next start is a new device.
     */
    fun logout() {
        // The new id is stored at once; a cargarDatos still running for the old id sees the change
        // and drops its answer.
        deviceId = UUID.randomUUID().toString()
        prefs.edit().putString("device_id", deviceId).apply()
        userRole.value = UserRole.NONE
        userName.value = ""
        classes.value = emptyList()
        selectedClass.value = null
        currentClassId.value = null
        selectedEvent.value = null
        classEpochs.value = emptyList()
        clearError()
        _currentScreen.value = Screen.WELCOME
    }

    /**
     * Long, Int and Boolean keep their JSON type; any other value is cast to String?, so a null
     * such as p_titulo becomes JSON null.
     */
    private fun params(vararg pares: Pair<String, Any?>) = buildJsonObject {
        pares.forEach { (k, v) ->
            when (v) {
                is Long -> put(k, v)
                is Int -> put(k, v)
                is Boolean -> put(k, v)
                else -> put(k, v as String?)
            }
        }
    }

    suspend fun recargarMiembrosClase(claseId: Long) {
        try {
            val r = supabase.postgrest.rpc("obtener_miembros_clase", params("p_clase_id" to claseId))
                .decodeAs<com.example.prueba.model.MiembrosRespuesta>()
            // Applied only if the same class is still selected, so a late answer doesn't overwrite
            // another class's members.
            selectedClass.value?.takeIf { it.id == claseId }?.let {
                selectedClass.value = it.copy(students = r.students, pendingStudents = r.pending_requests)
            }
        } catch (e: Exception) {
            Log.e("SUPABASE_ERROR", "Error cargando miembros", e)
            errorMessage.value = "Error al cargar miembros: ${mensajeServidor(e)}"
        }
    }

    /**
     * Loads the class's events (kept in its ClassItem) and its epochs.
     */
    suspend fun cargarEventosDeClase(claseId: Long) {
        try {
            val eventos = supabase.postgrest.rpc("obtener_eventos_clase", params("p_clase_id" to claseId))
                .decodeAs<List<Event>>()
            // Both the selected class and its entry in classes get the new events, so either view
            // shows the same list.
            selectedClass.value?.takeIf { it.id == claseId }?.let { selectedClass.value = it.copy(events = eventos) }
            classes.value = classes.value.map { if (it.id == claseId) it.copy(events = eventos) else it }
            // Epochs load only after events succeed; a failure in either reaches the same catch
            // and shows the events message.
            cargarEpocas(claseId)
        } catch (e: Exception) {
            Log.e("SUPABASE_ERROR", "Error cargando eventos", e)
            errorMessage.value = "Error al cargar eventos: ${mensajeServidor(e)}"
        }
    }

    /**
     * Has no catch of its own; callers handle its failures.
     */
    private suspend fun cargarEpocas(claseId: Long) {
        classEpochs.value = supabase.postgrest.rpc("obtener_epocas_clase", params("p_clase_id" to claseId))
            .decodeAs<List<EpochDto>>().map { it.nombre }
    }

    fun createEpoch(nombre: String) {
        val claseId = currentClassId.value ?: return
        // A blank name is ignored; the trimmed name is sent.
        if (nombre.isBlank()) return
        viewModelScope.launch {
            try {
                supabase.postgrest.rpc("crear_epoca", params("p_clase_id" to claseId, "p_nombre" to nombre.trim()))
                cargarEpocas(claseId)
            } catch (e: Exception) {
                errorMessage.value = "Error al crear época: ${mensajeServidor(e)}"
            }
        }
    }

    fun deleteEpoch(nombre: String) {
        val claseId = currentClassId.value ?: return
        viewModelScope.launch {
            try {
                // The name goes out exactly as given, with no trimming.
                supabase.postgrest.rpc("eliminar_epoca", params("p_clase_id" to claseId, "p_nombre" to nombre))
                cargarEpocas(claseId)
            } catch (e: Exception) {
                errorMessage.value = "Error al eliminar época: ${mensajeServidor(e)}"
            }
        }
    }

    /**
     * The event's media in order; storage items get their public URL, web links keep their address.
     */
    suspend fun cargarMultimediaEvento(eventoId: Long): List<MultimediaItem> {
        return try {
            // id, tipo, valor and orden are required and titulo may be absent; a missing key or a
            // bad number ends the whole load with an empty list and an error.
            supabase.postgrest.rpc("obtener_multimedia_evento", params("p_evento_id" to eventoId))
                .decodeAs<JsonArray>().map {
                    val o = it.jsonObject
                    val tipo = o["tipo"]!!.jsonPrimitive.content
                    val valor = o["valor"]!!.jsonPrimitive.content
                    MultimediaItem(
                        id = o["id"]!!.jsonPrimitive.long,
                        tipo = tipo,
                        url = if (tipo.endsWith("STORAGE")) supabase.storage.from("clase-contenidos").publicUrl(valor) else valor,
                        titulo = o["titulo"]?.jsonPrimitive?.contentOrNull,
                        orden = o["orden"]!!.jsonPrimitive.int
                    )
                }
        } catch (e: Exception) {
            Log.e("SUPABASE_ERROR", "Error cargando multimedia", e)
            errorMessage.value = "Error al cargar multimedia: ${mensajeServidor(e)}"
            emptyList()
        }
    }

    // The event's fields for crear_evento and actualizar_evento; a blank epoch is none.
    private fun camposEvento(
        clave: Pair<String, Long>, titulo: String, fecha_display: String, descripcion: String,
        tipo: String, epoca: String, color: String
    ) = params(
        clave, "p_titulo" to titulo, "p_fecha_display" to fecha_display, "p_descripcion" to descripcion,
        "p_categoria" to tipo, "p_epoca" to epoca.ifBlank { null }, "p_color_hex" to color
    )

    // Uploads each file and records files, then links, as the event's media, in that order.
    private suspend fun agregarMultimedia(eventoId: Long, claseId: Long, archivos: List<Pair<File, Boolean>>, enlaces: List<String>, desde: Int) {
        // Positions run on from desde: with desde 2, two files take 2 and 3 and one link takes 4.
        var orden = desde
        archivos.forEach { (archivo, esVideo) ->
            val tipo = if (esVideo) "VIDEO_STORAGE" else "IMAGEN_STORAGE"
            // A null upload result throws and stops the loop; media already recorded for the event
            // stays.
            val ruta = UploadFileTask(archivo, eventoId, claseId, if (esVideo) "video" else "imagen", this).execute()
                ?: throw IllegalStateException("No se pudo subir ${archivo.name}")
            supabase.postgrest.rpc("agregar_multimedia", params(
                "p_evento_id" to eventoId, "p_tipo" to tipo, "p_valor" to ruta, "p_titulo" to archivo.name, "p_orden" to orden++
            ))
        }
        enlaces.forEach { enlace ->
            supabase.postgrest.rpc("agregar_multimedia", params(
                "p_evento_id" to eventoId, "p_tipo" to "ENLACE_WEB", "p_valor" to enlace, "p_titulo" to null, "p_orden" to orden++
            ))
        }
    }

    fun crearEventoConMultimedia(
        titulo: String,
        fecha_display: String,
        descripcion: String,
        tipo: String,
        epoca: String,
        color: String,
        classId: Long,
        archivos: List<Pair<File, Boolean>>,
        enlaces: List<String>
    ) {
        viewModelScope.launch {
            // LOADING shows during the whole chain; success leads to TIMELINE and any failure back
            // to ADD_EVENT.
            _currentScreen.value = Screen.LOADING
            try {
                val evento = supabase.postgrest.rpc("crear_evento",
                    camposEvento("p_clase_id" to classId, titulo, fecha_display, descripcion, tipo, epoca, color)
                ).decodeAs<Event>()
                // A new event has no media yet, so positions start at 0.
                agregarMultimedia(evento.id, classId, archivos, enlaces, 0)
                cargarEventosDeClase(classId)
                _currentScreen.value = Screen.TIMELINE
            } catch (e: Exception) {
                Log.e("SUPABASE_ERROR", "Error creando evento", e)
                errorMessage.value = "Error al crear evento: ${mensajeServidor(e)}"
                // An event already created by crear_evento stays even when a later media step
                // failed.
                _currentScreen.value = Screen.ADD_EVENT
            }
        }
    }

    /**
     * Updates the fields, drops the media the user removed (and their files), uploads the new files
     * and replaces the links.
     */
    fun actualizarEventoConMultimedia(
        id: Long,
        titulo: String,
        fecha_display: String,
        descripcion: String,
        tipo: String,
        epoca: String,
        color: String,
        classId: Long,
        archivos: List<MultimediaExistente>,
        nuevosArchivos: List<Pair<File, Boolean>>,
        enlaces: List<String>
    ) {
        viewModelScope.launch {
            _currentScreen.value = Screen.LOADING
            try {
                val evento = supabase.postgrest.rpc("actualizar_evento",
                    camposEvento("p_evento_id" to id, titulo, fecha_display, descripcion, tipo, epoca, color)
                ).decodeAs<Event>()
                // Only non-link ids are kept, so every stored ENLACE_WEB row is deleted and the
                // given links are added again.
                val conservar = archivos.filter { it.tipo != "ENLACE_WEB" }.map { it.id }.toSet()
                val actuales = supabase.postgrest.rpc("obtener_multimedia_evento", params("p_evento_id" to id))
                    .decodeAs<JsonArray>().map { it.jsonObject }
                // The media row is deleted before its file; a failed file delete is only logged
                // and the update goes on.
                actuales.filter { it["id"]!!.jsonPrimitive.long !in conservar }.forEach { m ->
                    supabase.postgrest.rpc("eliminar_multimedia", params("p_multimedia_id" to m["id"]!!.jsonPrimitive.long))
                    val valor = m["valor"]!!.jsonPrimitive.content
                    if (m["tipo"]!!.jsonPrimitive.content.endsWith("STORAGE")) {
                        try {
                            supabase.storage.from("clase-contenidos").delete(valor)
                        } catch (e: Exception) {
                            Log.w("STORAGE", "Error eliminando archivo: $valor", e)
                        }
                    }
                }
                // Computed from the rows read before the deletions: with orden 0 and 1 both
                // removed, new media still start at 2.
                val siguiente = actuales.maxOfOrNull { it["orden"]!!.jsonPrimitive.int + 1 } ?: 0
                agregarMultimedia(id, classId, nuevosArchivos, enlaces, siguiente)
                cargarEventosDeClase(classId)
                // The event returned by actualizar_evento becomes the one shown in EVENT_DETAIL.
                selectedEvent.value = evento
                _currentScreen.value = Screen.EVENT_DETAIL
            } catch (e: Exception) {
                Log.e("SUPABASE_ERROR", "Error actualizando evento", e)
                errorMessage.value = "Error al actualizar evento: ${mensajeServidor(e)}"
                // A failure also returns to EVENT_DETAIL, with the error in errorMessage.
                _currentScreen.value = Screen.EVENT_DETAIL
            }
        }
    }

    suspend fun actualizarNota(notaId: Long, contenido: String): Boolean =
        ActualizarNotaAction(notaId, this, contenido).invoke()

    suspend fun cargarEstadisticasJuegos(claseId: Long) =
        CargarEstadisticasJuegosAction(claseId, this, deviceId).invoke()
}
