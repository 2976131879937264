/*
 * Starts the app by making the window draw edge to edge with dark status-bar icons, building the
 * two preference stores, and handing them to the composable root inside the app theme on a white
 * full-screen surface.
 */
package com.solratix.biblenames

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.solratix.biblenames.data.AppSettings
import com.solratix.biblenames.data.FavoritesStore
import com.solratix.biblenames.ui.BibleNamesTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Edge-to-edge with a light status bar.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // isAppearanceLightStatusBars = true draws dark status-bar icons, so they stay readable
        // over the white surface drawn under the bar.
        WindowInsetsControllerCompat(window, window.decorView).apply {
            isAppearanceLightStatusBars = true
        }

        // Built from the application context, so the stores keep no reference to this activity;
        // both are created anew on each onCreate.
        val favorites = FavoritesStore(applicationContext)
        val settings = AppSettings(applicationContext)

        setContent {
            BibleNamesTheme {
                Surface(modifier = Modifier.fillMaxSize(), color = Color.White) {
                    BibleNamesApp(favorites, settings)
                }
            }
        }
    }
}
