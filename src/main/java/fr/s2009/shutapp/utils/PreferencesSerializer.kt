/*
 * Turns Prefs into UTF-8 JSON text for DataStore and back, reading the whole stream at once; text
 * that fails to decode becomes a CorruptionException, which DataStore treats as a corrupt file.
 */
package fr.s2009.shutapp.utils

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import java.io.InputStream
import java.io.OutputStream

object PreferencesSerializer: Serializer<Prefs> {
    override suspend fun readFrom(input: InputStream): Prefs {
        try {
            return Json.decodeFromString(Prefs.serializer(), input.readBytes().decodeToString())
        } catch (exception: SerializationException) {
            throw CorruptionException("Unable to read Preferences", exception)
        }
    }

    override suspend fun writeTo(t: Prefs, output: OutputStream) {
        withContext(Dispatchers.IO) {
            output.write(
                Json.encodeToString(Prefs.serializer(), t).encodeToByteArray()
            )
        }
    }

    /**
     * Used by DataStore when no file exists yet; its null device list reads as empty.
     */
    override val defaultValue: Prefs = Prefs(null)

}
