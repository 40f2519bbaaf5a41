/*
 * Holds putOnWifi, which the tests share and which makes Robolectric's shadows report an active
 * Wi-Fi network with phone address 127.0.0.1. Also holds a smoke test that opens the main screen
 * and prints its semantics tree.
 */
package fr.s2009.shutapp

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowWifiInfo
import java.net.InetAddress

/** Puts the phone on Wi-Fi at 127.0.0.1. */
fun putOnWifi() {
    val context = RuntimeEnvironment.getApplication()
    val connectivityManager = context.getSystemService(ConnectivityManager::class.java)!!
    val capabilities = ShadowNetworkCapabilities.newInstance()
    shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
    // Wi-Fi transport on the active network's capabilities is what BaseUi's isOnWifi checks.
    shadowOf(connectivityManager).setNetworkCapabilities(connectivityManager.activeNetwork, capabilities)
    val info = ShadowWifiInfo.newInstance()
    shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"))
    // scanNetwork reads this address, so its prefix becomes 127.0.0.
    shadowOf(context.getSystemService(WifiManager::class.java)).setConnectionInfo(info)
    // Changing shadows fires no callback, so each registered one is called by hand and an already
    // composed BaseUi switches at once.
    for (callback in shadowOf(connectivityManager).networkCallbacks) {
        callback.onCapabilitiesChanged(connectivityManager.activeNetwork!!, capabilities)
    }
}

@RunWith(RobolectricTestRunner::class)
class StartApp {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun start() {
        putOnWifi()
        ActivityScenario.launch(MainActivity::class.java)
        rule.waitUntil(5000) { rule.onAllNodesWithText("Add your first device").fetchSemanticsNodes().isNotEmpty() }
        // Only prints the tree; the test fails only if the hint never appears within 5000 ms.
        println(rule.onRoot().printToString())
    }
}
