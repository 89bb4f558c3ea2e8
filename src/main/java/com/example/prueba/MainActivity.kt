package com.example.prueba

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.material3.MaterialTheme
import androidx.lifecycle.ViewModelProvider
import com.example.prueba.ui.screens.AppNav
import com.example.prueba.viewmodel.MainViewModel

class MainActivity : ComponentActivity() {
    // A factory of this activity's own, so that the view model gets this activity's application.
    private val vm: MainViewModel by viewModels { ViewModelProvider.AndroidViewModelFactory(application) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MaterialTheme {
                AppNav(vm)
            }
        }
    }
}
