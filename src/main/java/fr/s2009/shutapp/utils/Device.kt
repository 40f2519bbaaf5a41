/*
 * Serializable record holding a device's name, IP and OS strings.
 */
package fr.s2009.shutapp.utils

import kotlinx.serialization.Serializable

@Serializable data class Device(val name : String, val ip : String, val os : String)
