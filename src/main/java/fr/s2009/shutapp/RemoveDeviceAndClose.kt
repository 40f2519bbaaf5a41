/*
 * Deletes a saved device, then hides the alert dialog, so the dialog stays open until the removal
 * returns.
 */
package fr.s2009.shutapp

import androidx.compose.runtime.MutableState
import fr.s2009.shutapp.utils.Device
import fr.s2009.shutapp.utils.PreferencesManager

suspend fun removeDeviceAndClose(
    preferencesManager: PreferencesManager,
    device: Device,
    openAlertDialog: MutableState<Boolean>,
) {
    preferencesManager.removeDevice(device)
    openAlertDialog.value = false
}
