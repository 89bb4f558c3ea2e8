package com.example.prueba.viewmodel

import android.util.Log
import android.webkit.MimeTypeMap

import io.github.jan.supabase.storage.storage
import io.ktor.http.ContentType

import java.io.File

/**
 * Gestiona la carga de archivos multimedia (fotos o videos) a Supabase Storage.
 *
 * Los archivos se guardan en el bucket 'clase-contenidos', organizados por clase y evento.
 *
 * @property archivo El archivo que se desea subir.
 * @property eventoId Identificador del evento, o nulo para guardar en la carpeta temporal de la clase.
 * @property claseId La clase a la cual pertenece este archivo.
 * @property tipo Indicación del tipo de multimedia; si contiene "video" se asume video.
 * @property viewModel Instancia principal para acceder al cliente de red.
 */
class UploadFileTask(
    private val archivo: File,
    private val eventoId: Long?,
    private val claseId: Long,
    private val tipo: String,
    private val viewModel: MainViewModel
) {
    /**
     * Returns the path inside the bucket, not a URL, or null when any step throws.
     */
    suspend fun execute(): String? {
        val TAG = "UPLOAD_SPY"
        try {
            Log.d(TAG, "--- 1. INICIANDO SUBIDA ---")
            Log.d(TAG, "   > Archivo: ${archivo.absolutePath}")
            Log.d(TAG, "   > Tamaño: ${archivo.length()} bytes")

            // Lowercasing lets MimeTypeMap match names like PHOTO.JPG.
            val extension = archivo.extension.lowercase()
            val timestamp = System.currentTimeMillis()
            val uniqueSuffix = (1..100).random()
            // Name is millis, underscore, random 1..100, extension: millis 1000, suffix 57 and mp4
            // give 1000_57.mp4.
            val nombreArchivo = "${timestamp}_$uniqueSuffix.$extension"

            // Class 7 with event 3 gives 7/3; with no event it gives 7/temp.
            val directorio = if (eventoId != null) "$claseId/$eventoId" else "$claseId/temp"
            val rutaCompleta = "$directorio/$nombreArchivo"

            Log.d(TAG, "   > Destino: $rutaCompleta")

            // Si la extensión no tiene tipo MIME conocido, se deduce del tipo indicado
            var mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            if (mimeType == null) {
                // The check is case-sensitive: any tipo containing "video" gets video/mp4,
                // everything else image/jpeg.
                mimeType = if (tipo.contains("video")) "video/mp4" else "image/jpeg"
            }
            Log.d(TAG, "   > MimeType detectado: $mimeType")

            val bytes = archivo.readBytes()

            viewModel.supabase.storage.from("clase-contenidos").upload(rutaCompleta, bytes) {
                // With upsert, an object already at this path is replaced instead of the upload
                // failing.
                upsert = true
                this.contentType = ContentType.parse(mimeType)
            }

            Log.d(TAG, "✅ 2. ÉXITO: Archivo subido. Ruta: $rutaCompleta")
            return rutaCompleta
        } catch (e: Exception) {
            Log.e(TAG, "❌ 3. ERROR AL SUBIR: ${e.message}")
            e.printStackTrace()
            return null
        }
    }
}
