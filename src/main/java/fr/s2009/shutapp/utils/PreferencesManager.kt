/*
 * Keeps the saved device list in a DataStore of Prefs: reads map it to a Flow, writes swap in a
 * new list through updateData, and lookups scan one snapshot by ip; a null list counts as empty.
 */
package fr.s2009.shutapp.utils

import android.content.Context
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class PreferencesManager(private val context: Context) {

    fun getDevices(): Flow<List<Device>> {
        return context.dataStore.data.map {
            it.devices ?: listOf()
        }
    }

    suspend fun addDevice(device: Device) {
        context.dataStore.updateData {
            it.copy(
                devices = (it.devices ?: listOf()) + device
            )
        }
    }

    /**
     * Removes only the first element equal to device; with no match, the same list is stored.
     */
    suspend fun removeDevice(device: Device) {
        context.dataStore.updateData {
            it.copy(
                devices = (it.devices ?: listOf()) - device
            )
        }
    }

    suspend fun hasDevice(ip: String): Boolean {
        getDevices().first().forEach {
            if (it.ip == ip)
                return true
        }
        return false
    }

    suspend fun getDevice(ip: String): Device? {
        getDevices().first().forEach {
            if (it.ip == ip)
                return it
        }
        return null
    }
}
