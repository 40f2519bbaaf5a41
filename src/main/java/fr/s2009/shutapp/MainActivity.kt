/*
 * Entry screen that installs the splash screen, enables edge-to-edge drawing and shows, inside
 * BaseUi, AddDeviceCard above DeviceList, separated by a 16 dp spacer, with both given the current
 * Compose context.
 */
package fr.s2009.shutapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import fr.s2009.shutapp.utils.BaseUi

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The splash screen is installed before setContent, which is the order the splash screen
        // library expects.
        installSplashScreen()
        enableEdgeToEdge()
        setContent {
            BaseUi(this) {
                AddDeviceCard(LocalContext.current)
                Spacer(Modifier.height(16.dp))

                DeviceList(LocalContext.current)
            }
        }
    }
}
