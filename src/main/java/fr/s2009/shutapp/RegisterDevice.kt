/*
 * Saves a discovered device to preferences and removes it from the devicesFound state in both
 * cases. If its IP is already stored, a toast is shown instead of saving.
 */
package fr.s2009.shutapp

import android.content.Context
import android.content.res.Resources
import android.widget.Toast
import fr.s2009.shutapp.utils.Device
import fr.s2009.shutapp.utils.PreferencesManager
import fr.s2009.shutapp.utils.devicesFound
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun registerDevice(
    preferencesManager: PreferencesManager,
    device: Device,
    scope: CoroutineScope,
    context: Context,
    resources: Resources,
) {
    if (preferencesManager.hasDevice(device.ip)) {
        scope.launch(Dispatchers.Main) {
            Toast
                .makeText(
                    context,
                    resources.getString(R.string.device_already_added),
                    Toast.LENGTH_SHORT
                )
                .show()
            // On a duplicate, the device is still removed from the found list, on the main thread
            // after the toast.
            devicesFound.value = devicesFound.value - device
        }
    } else {
        // Removed from the found list before the suspending save starts.
        devicesFound.value = devicesFound.value - device
        preferencesManager.addDevice(device)
    }
}
