/*
 * Persisted settings: a nullable device list, kept in prefs.json through DataStore and encoded by
 * PreferencesSerializer.
 */
package fr.s2009.shutapp.utils

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.dataStore
import kotlinx.serialization.Serializable

@Serializable data class Prefs(val devices: List<Device>?)

val Context.dataStore: DataStore<Prefs> by dataStore("prefs.json", PreferencesSerializer)
