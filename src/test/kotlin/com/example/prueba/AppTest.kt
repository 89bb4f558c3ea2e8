package com.example.prueba

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.prueba.model.Screen
import com.example.prueba.viewmodel.MainViewModel
import org.junit.After
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.sql.DriverManager
import java.util.UUID

/**
 * Base of the tests: MainActivity against the stand-in (stubs/supabase/start), with fixtures
 * written straight into its database. Each test uses devices of its own.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    lateinit var scenario: ActivityScenario<MainActivity>
    lateinit var vm: MainViewModel

    companion object {
        private fun env(name: String, default: String) = System.getenv(name) ?: default
        val db by lazy {
            DriverManager.getConnection(
                "jdbc:postgresql://${env("PGHOST", "127.0.0.1")}:${env("PGPORT", "5432")}/${env("PGDATABASE", "prueba")}",
                env("PGUSER", "prueba"), env("PGPASSWORD", "prueba")
            )
        }
    }

    /** Runs one statement with bound parameters; a query answers its rows. */
    fun sql(query: String, vararg args: Any?): List<Map<String, Any?>> =
        db.prepareStatement(query).use { st ->
            args.forEachIndexed { i, a -> st.setObject(i + 1, a) }
            if (!st.execute()) return emptyList()
            val rs = st.resultSet
            val rows = mutableListOf<Map<String, Any?>>()
            while (rs.next()) rows += (1..rs.metaData.columnCount).associate { rs.metaData.getColumnLabel(it) to rs.getObject(it) }
            rows
        }

    /** A new device id, registered with that role when one is given. */
    fun device(rol: String? = null, nombre: String = "Usuario ${UUID.randomUUID().toString().take(4)}"): String {
        val id = UUID.randomUUID().toString()
        if (rol != null) sql("insert into perfiles (id, rol, nombre_visible) values (?, ?, ?)", id, rol, nombre)
        return id
    }

    /** Starts the app as the given device, as the launcher does. */
    fun launch(deviceId: String) {
        org.robolectric.shadows.ShadowLog.stream = System.out
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("prueba", Context.MODE_PRIVATE)
            .edit().putString("device_id", deviceId).commit()
        scenario = ActivityScenario.launch(MainActivity::class.java)
        scenario.onActivity { vm = ViewModelProvider(it)[MainViewModel::class.java] }
    }

    @After
    fun closeApp() {
        if (::scenario.isInitialized) scenario.close()
    }

    /**
     * Waits for the app's answers from the stand-in. The frames are stepped here, so that endless
     * animations (the loading spinner) never keep Compose from being idle meanwhile.
     */
    fun waitFor(condition: () -> Boolean) {
        rule.mainClock.autoAdvance = false
        try {
            val end = System.currentTimeMillis() + 15_000
            while (true) {
                rule.mainClock.advanceTimeBy(50)
                shadowOf(Looper.getMainLooper()).idle()
                if (condition()) return
                check(System.currentTimeMillis() < end) { "Condition still not satisfied after 15 s" }
                Thread.sleep(20)
            }
        } finally {
            rule.mainClock.autoAdvance = true
        }
    }

    fun waitScreen(screen: Screen) = waitFor { vm.currentScreen.value == screen }

    fun waitText(text: String) = waitFor { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
}
