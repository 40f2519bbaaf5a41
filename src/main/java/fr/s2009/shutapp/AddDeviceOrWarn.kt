/*
 * Saves a device to preferences unless one with the same IP is already stored, in which case it
 * shows a short toast instead.
 */
package fr.s2009.shutapp

import android.content.Context
import android.content.res.Resources
import android.widget.Toast
import fr.s2009.shutapp.utils.Device
import fr.s2009.shutapp.utils.PreferencesManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun addDeviceOrWarn(
    preferencesManager: PreferencesManager,
    device: Device,
    scope: CoroutineScope,
    context: Context,
    resources: Resources,
) {
    if (preferencesManager.hasDevice(device.ip)) {
        // The toast goes through the main dispatcher, so the warning can be shown whatever
        // dispatcher this suspend function is called from.
        scope.launch(Dispatchers.Main) {
            Toast
                .makeText(
                    context,
                    resources.getString(R.string.device_already_added),
                    Toast.LENGTH_SHORT
                )
                .show()
        }
    } else {
        preferencesManager.addDevice(device)
    }
}
