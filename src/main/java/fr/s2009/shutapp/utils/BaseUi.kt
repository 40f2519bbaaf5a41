/*
 * Wraps each screen in a scaffold that composes the given content only while the active network is
 * Wi-Fi. Otherwise it shows a no-Wi-Fi notice with a button into the system Wi-Fi settings. The
 * flag is read once at first composition, then kept current by a default-network callback that
 * lives as long as BaseUi stays composed.
 */
package fr.s2009.shutapp.utils

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.provider.Settings
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import fr.s2009.shutapp.R

/**
 * False when there is no active network or it has no capabilities, not just when its transport is
 * not Wi-Fi.
 */
private fun ConnectivityManager.isOnWifi() =
    getNetworkCapabilities(activeNetwork)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true

@Composable
fun BaseUi(activity: Activity, content: @Composable ColumnScope.() -> Unit) {
    val connectivityManager = activity.getSystemService(ConnectivityManager::class.java)!!
    val onWifi = remember { mutableStateOf(connectivityManager.isOnWifi()) }
    // Keyed on the manager, so the callback is registered once and unregistered on dispose instead
    // of piling up on each recomposition.
    DisposableEffect(connectivityManager) {
        val callback = object : ConnectivityManager.NetworkCallback() {
            // Both events re-query the active network instead of using the one passed, so losing
            // Wi-Fi with no replacement gives false.
            override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) = update()

            override fun onLost(network: Network) = update()

            fun update() {
                onWifi.value = connectivityManager.isOnWifi()
            }
        }
        connectivityManager.registerDefaultNetworkCallback(callback)
        onDispose { connectivityManager.unregisterNetworkCallback(callback) }
    }
    Scaffold(
        topBar = ComposableSingletonsUiHelper.getHeader(),
        containerColor = colorResource(R.color.background),
        contentColor = colorResource(R.color.text)
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding),
            Arrangement.Center,
            Alignment.CenterHorizontally
        ) {
            if (onWifi.value) {
                // Content leaves composition whenever Wi-Fi drops, so its remembered state is lost
                // and rebuilt when Wi-Fi returns.
                content()
            } else {
                Icon(painterResource(R.drawable.no_internet), "NoInternetIcon", Modifier.size(128.dp))
                Text(stringResource(R.string.no_wifi_text), Modifier.padding(16.dp))
                Button({ activity.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS)) }, content = ComposableSingletonsUiHelper.getSettingsButtonContent())
            }
        }
    }
}

@Composable
fun Header() {
    // statusBarsPadding keeps the header clear of the system status bar.
    Row(Modifier.statusBarsPadding().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(painterResource(R.drawable.app_icon), "AppIcon", Modifier.size(40.dp))
        Text(stringResource(R.string.app_name))
    }
}
