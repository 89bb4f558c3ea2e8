package com.example.prueba.model

import android.net.Uri

/**
 * Holds only a Uri and a flag, with no id or title yet.
 */
data class MultimediaNueva(
    val uri: Uri,
    val esVideo: Boolean //Para saber si es video o imagen
)
