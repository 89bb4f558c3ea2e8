package com.example.prueba

import com.example.prueba.model.Screen
import com.example.prueba.model.UserRole
import org.junit.Assert.assertEquals
import org.junit.Test

class StartTest : AppTest() {
    @Test
    fun newDeviceLandsOnWelcome() {
        launch(device())
        waitScreen(Screen.WELCOME)
        assertEquals(UserRole.NONE, vm.userRole.value)
    }

    @Test
    fun knownDeviceLandsOnClassesWithItsProfile() {
        launch(device("TEACHER", "Marta"))
        waitScreen(Screen.CLASSES)
        assertEquals(UserRole.TEACHER, vm.userRole.value)
        assertEquals("Marta", vm.userName.value)
    }
}
