package com.example.prueba

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.onRoot
import com.example.prueba.model.Screen
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command: launches MainActivity against the stand-in, as a new device or as
 * -Ddevice=<id>, and saves what it shows to target/screenshot.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp : AppTest() {
    @Test
    fun start() {
        launch(System.getProperty("device")?.takeIf { it.isNotBlank() } ?: device())
        waitFor { vm.currentScreen.value != Screen.LOADING }
        rule.mainClock.advanceTimeBy(1_000)
        File("target/screenshot.png").outputStream().use {
            rule.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        println("Pantalla: ${vm.currentScreen.value}; captura en target/screenshot.png")
    }
}
