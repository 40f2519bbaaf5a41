/*
 * Compose pieces of the screens that manage remote computers running the agent. AddDeviceCard
 * finds agents in two ways: by probing the whole Wi-Fi subnet, or by one typed address. Scan hits
 * come from the global devicesFound flow and are shown as rows that save a device when tapped.
 * DeviceList observes the saved devices and draws one DeviceItem for each; the card opens
 * DeviceActivity, and its trash button asks before removing. RemoteActions sends one of four
 * action names to an agent, on a long press only.
 */
package fr.s2009.shutapp

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import fr.s2009.shutapp.utils.Device
import fr.s2009.shutapp.utils.PreferencesManager
import fr.s2009.shutapp.utils.devicesFound
import fr.s2009.shutapp.utils.fetchDevice
import fr.s2009.shutapp.utils.scanNetwork
import fr.s2009.shutapp.utils.sendAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
fun AddDeviceCard(context: Context) {
    val scope = rememberCoroutineScope()
    val preferencesManager = PreferencesManager(context)
    // null before the first scan, true while one runs, false after it.
    val scanning = remember { mutableStateOf<Boolean?>(null) }
    val ip = remember { mutableStateOf("") }
    Card(Modifier.fillMaxWidth(0.9f)) {
        Column(Modifier.padding(16.dp), Arrangement.spacedBy(8.dp)) {
            Text(stringResource(R.string.device_add))
            Text(stringResource(R.string.scan_text))
            Button({
                scope.launch {
                    scanning.value = true
                    scanNetwork(context)
                    scanning.value = false
                }
            }, enabled = scanning.value != true) {
                // The label follows the state: null gives scan, true gives scan_running and false
                // gives scan_again, which the tests see as Scan, then Scan again.
                Text(stringResource(if (scanning.value == null) R.string.scan else if (scanning.value == true) R.string.scan_running else R.string.scan_again))
            }
            // Reads the shared flow that scanNetwork replaces as a whole, so hits appear together
            // when the scan ends and stay until the flow is written again.
            devicesFound.collectAsState().value.forEach { device ->
                Row(Modifier.clickable {
                    scope.launch { registerDevice(preferencesManager, device, scope, context, context.resources) }
                }) { DeviceLabel(R.drawable.device, device) }
            }
            OutlinedTextField(
                ip.value,
                { ip.value = it },
                label = { Text(stringResource(R.string.ip_label)) },
                placeholder = { Text(stringResource(R.string.ip_placeholder)) }
            )
            // Back on the main thread for the toasts.
            Button({
                scope.launch(Dispatchers.Main) {
                    // fetchDevice moves its request to the IO dispatcher itself, so only the
                    // toasts run here; null covers an unreachable host, a non-200 answer and a
                    // body that is not Device JSON.
                    val device = fetchDevice(ip.value)
                    if (device == null) showIpNotReached(context, context.resources, ip.value)
                    else addDeviceOrWarn(preferencesManager, device, scope, context, context.resources)
                }
            }) { Text(stringResource(R.string.ip_add)) }
        }
    }
}

/**
 * Any other value, null included, falls back to the Linux icon.
 */
fun osIcon(os: String?) = if (os == "windows") R.drawable.windows else R.drawable.linux

@Composable
private fun RowScope.DeviceLabel(icon: Int, device: Device) {
    Icon(painterResource(icon), "DeviceIcon", Modifier.padding(8.dp))
    // weight(1f) gives the name and address all the width the row has left, which pushes
    // DeviceItem's trash button to the end.
    Column(Modifier.weight(1f)) {
        Text(device.name)
        Text(device.ip)
    }
}

@Composable
fun DeviceList(context: Context) {
    // remember keeps one flow per context, so recomposition does not start a new collection.
    val devicesFlow = remember(context) { PreferencesManager(context).getDevices() }
    // The initial null renders nothing until the store first emits, so the add-first-device hint
    // only appears for a list that really is empty.
    val devices = devicesFlow.collectAsState(null).value ?: return
    if (devices.isEmpty()) Text(stringResource(R.string.device_add_first))
    else LazyColumn(horizontalAlignment = Alignment.CenterHorizontally) {
        @Suppress("UNCHECKED_CAST")
        items(
            devices.size,
            DevicesListKeyWrapper({ (it as Device).ip }, devices) as (Int) -> Any,
            DevicesListContentTypeWrapper(DevicesListNullContentType, devices)
        ) { DevicesListItemContent(devices)(this, it) }
    }
}

@Composable
fun DeviceItem(device: Device) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val openAlertDialog = remember { mutableStateOf(false) }
    // Tapping the card opens DeviceActivity with only the address as its ip extra.
    Card({ context.startActivity(Intent(context, DeviceActivity::class.java).putExtra("ip", device.ip)) }, Modifier.fillMaxWidth(0.9f)) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            DeviceLabel(osIcon(device.os), device)
            IconButton({ openAlertDialog.value = true }) { Icon(painterResource(R.drawable.trash), "TrashIcon") }
        }
    }
    // The dialog exists only while the flag is true. Tapping outside or Cancel just clears it, and
    // only the confirm button launches the removal, which is handed the flag.
    if (openAlertDialog.value) AlertDialog(
        { openAlertDialog.value = false },
        {
            TextButton({ scope.launch { removeDeviceAndClose(PreferencesManager(context), device, openAlertDialog) } }) {
                Text(stringResource(R.string.dialog_confirm))
            }
        },
        dismissButton = {
            TextButton({ openAlertDialog.value = false }) { Text(stringResource(R.string.dialog_cancel)) }
        },
        text = { Text(stringResource(R.string.dialog_text)) }
    )
}

@Composable
fun RemoteActions(ip: String) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    Row(Modifier.fillMaxWidth(0.9f), Arrangement.SpaceBetween) {
        for ((action, icon, color) in listOf(
            Triple("shutdown", R.drawable.shutdown, R.color.red),
            Triple("restart", R.drawable.restart, R.color.blue),
            Triple("sleep", R.drawable.sleep, R.color.yellow),
            Triple("lock", R.drawable.lock, R.color.pink)
        )) {
            Column(
                Modifier
                    .background(colorResource(color))
                    .combinedClickable(
                        onLongClick = {
                            scope.launch(Dispatchers.Main) {
                                // Only a long press sends. sendAction is false when no 200 comes
                                // back, which gives the unreachable-address toast, while a plain
                                // click only shows the wrong_click toast.
                                if (!sendAction(ip, action)) showIpNotReached(context, context.resources, ip)
                            }
                        },
                        onClick = { Toast.makeText(context, R.string.wrong_click, Toast.LENGTH_SHORT).show() }
                    )
                    .padding(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The action name doubles as the icon's content description.
                Icon(painterResource(icon), action, tint = colorResource(R.color.background))
                Text(action.replaceFirstChar { it.uppercase() }, color = colorResource(R.color.background))
            }
        }
    }
}
