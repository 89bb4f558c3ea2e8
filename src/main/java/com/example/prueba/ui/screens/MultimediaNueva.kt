/*
 * Pairs a newly picked media Uri with a flag marking it as a video.
 */
package com.example.prueba.ui.screens

import android.net.Uri

data class MultimediaNueva(
    val uri: Uri,
    val esVideo: Boolean
)
