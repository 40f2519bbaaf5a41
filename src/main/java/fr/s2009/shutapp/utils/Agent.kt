/*
 * Talks to the agent over plain HTTP on port 8642. agentGet yields a path's body on status 200 and
 * null on any other status or exception. fetchDevice parses that body as Device JSON, and
 * sendAction only checks that it is not null. Scans and status checks publish into shared flows.
 */
package fr.s2009.shutapp.utils

import android.content.Context
import android.net.wifi.WifiManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import java.net.HttpURLConnection
import java.net.URL

const val AGENT_PORT = 8642

val devicesFound = MutableStateFlow(listOf<Device>())

private val deviceOnline = MutableStateFlow(false)

fun isDeviceOnlineFlow(): Flow<Boolean> = deviceOnline

fun checkDeviceStatus(ip: String) {
    // Cleared first, so a true left by an earlier address is not shown while this one is probed.
    deviceOnline.value = false
    CoroutineScope(Dispatchers.IO).launch {
        if (fetchDevice(ip) != null) deviceOnline.value = true
    }
}

private suspend fun agentGet(ip: String, path: String): String? = withContext(Dispatchers.IO) {
    runCatching {
        val connection = URL("http://$ip:$AGENT_PORT/$path").openConnection() as HttpURLConnection
        connection.connectTimeout = 1500
        connection.readTimeout = 3000
        if (connection.responseCode == 200) connection.inputStream.readBytes().decodeToString() else null
    }.getOrNull()
}

/**
 * The ip is replaced by the address that was asked, whatever the agent reported.
 */
suspend fun fetchDevice(ip: String): Device? =
    agentGet(ip, "")?.let { runCatching { Json.decodeFromString(Device.serializer(), it) }.getOrNull() }?.copy(ip = ip)

suspend fun sendAction(ip: String, action: String): Boolean = agentGet(ip, action) != null

suspend fun scanNetwork(context: Context) {
    // Little-endian: the lowest byte comes first.
    val address = context.applicationContext.getSystemService(WifiManager::class.java)!!.connectionInfo.ipAddress
    val prefix = "${address and 0xff}.${address shr 8 and 0xff}.${address shr 16 and 0xff}"
    devicesFound.value = coroutineScope {
        (1..254).map { async { fetchDevice("$prefix.$it") } }.awaitAll().filterNotNull()
    }
}
