package fr.s2009.shutapp

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.ViewGroup
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.datastore.core.CorruptionException
import androidx.test.core.app.ActivityScenario
import fr.s2009.shutapp.utils.Device
import fr.s2009.shutapp.utils.PreferencesManager
import fr.s2009.shutapp.utils.PreferencesSerializer
import fr.s2009.shutapp.utils.Prefs
import fr.s2009.shutapp.utils.dataStore
import fr.s2009.shutapp.utils.devicesFound
import fr.s2009.shutapp.utils.isDeviceOnlineFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context = RuntimeEnvironment.getApplication()
    private val tower = Device("Tower", "127.0.0.2", "linux")
    private var agent: Process? = null
    /**
     * Lazy because the process exists only after startAgent; touching it earlier fails on agent!!.
     */
    private val printed by lazy { agent!!.inputStream.bufferedReader() }

    @After
    fun stopAgent() {
        agent?.destroy()
        agent?.waitFor()
    }

    private fun startAgent() {
        agent = ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/PcAgent.java", tower.ip, tower.name).start()
        // Blocks until the stub prints its start line, so no request is sent before the server
        // listens.
        assertEquals("listening on 127.0.0.2:8642", printed.readLine())
    }

    /** DataStore lives for the whole JVM: each test sets its devices. */
    private fun start(vararg devices: Device, intent: Intent = Intent(context, MainActivity::class.java)) {
        // updateData replaces the whole Prefs; start() with no devices saves an empty list, not
        // null.
        runBlocking { context.dataStore.updateData { Prefs(devices.toList()) } }
        putOnWifi()
        ActivityScenario.launch<Activity>(intent)
    }

    private fun saved() = runBlocking { PreferencesManager(context).getDevices().first() }

    private fun waitFor(condition: () -> Boolean) = rule.waitUntil(5000) {
        // Robolectric's main looper is paused, so state updates and toasts posted to it run only
        // when idled here, on each poll of up to 5000 ms.
        shadowOf(Looper.getMainLooper()).idle()
        condition()
    }

    private fun waitForText(text: String) = waitFor { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Each call pops one started intent from the shadow's queue.
     */
    private fun nextStartedActivity() = shadowOf(context).nextStartedActivity

    private fun addByIp(ip: String) {
        rule.onNodeWithText("IP address").performTextReplacement(ip)
        rule.onNodeWithText("Add").performClick()
    }

    @Test
    fun savedDevicesAreListedOpenTheirScreenAndAreRemovedOnConfirmOnly() {
        start(tower)
        waitForText("127.0.0.2")
        rule.onNodeWithText("Tower").performClick()
        val started = nextStartedActivity()
        assertEquals(DeviceActivity::class.java.name, started.component?.className)
        assertEquals("127.0.0.2", started.getStringExtra("ip"))
        rule.onNodeWithContentDescription("TrashIcon").performClick()
        rule.onNodeWithText("Cancel").performClick()
        // Cancel closes the dialog and keeps the device saved.
        rule.onNodeWithText("Remove this device?").assertDoesNotExist()
        assertEquals(listOf(tower), saved())
        rule.onNodeWithContentDescription("TrashIcon").performClick()
        rule.onNodeWithText("Remove").performClick()
        waitForText("Add your first device")
    }

    @Test
    fun offWifiAsksForWifiUntilItIsBack() {
        // No putOnWifi here, so the shadowed network is not Wi-Fi and the settings button is
        // shown.
        ActivityScenario.launch(MainActivity::class.java)
        rule.onNodeWithText("Wi-Fi settings").performClick()
        assertEquals(Settings.ACTION_WIFI_SETTINGS, nextStartedActivity().action)
        // putOnWifi fires the registered callbacks, so BaseUi switches to the main content without
        // a restart.
        putOnWifi()
        waitForText("Add a device")
    }

    @Test
    fun deviceScreenWithoutASavedDeviceGoesBackToTheMainScreen() {
        for (ip in listOf(null, "127.0.0.9")) {
            val intent = Intent(context, DeviceActivity::class.java).putExtra("ip", ip)
            val activity = Robolectric.buildActivity(DeviceActivity::class.java, intent).create().get()
            assertEquals(MainActivity::class.java.name, nextStartedActivity().component?.className)
            assertTrue(activity.isFinishing)
            // A missing extra and an address with no saved device must both redirect to
            // MainActivity and finish; no child view means no content was ever set.
            assertEquals(0, activity.findViewById<ViewGroup>(android.R.id.content)?.childCount)
        }
    }

    @Test
    fun preferencesReadBackWhatTheyWroteAndRejectABrokenFile() = runBlocking {
        val file = ByteArrayOutputStream()
        PreferencesSerializer.writeTo(Prefs(listOf(tower)), file)
        assertEquals(Prefs(listOf(tower)), PreferencesSerializer.readFrom(file.toByteArray().inputStream()))
        // A lone [ is not valid JSON; readFrom must report it as CorruptionException for DataStore
        // to treat the file as corrupt.
        assertTrue(runCatching { PreferencesSerializer.readFrom("[".byteInputStream()) }.exceptionOrNull() is CorruptionException)
    }

    @Test
    fun addCardSavesAnAgentFoundByIpOrScanOnceAndWarnsWhenNothingAnswers() {
        startAgent()
        start()
        addByIp("127.0.0.2")
        waitForText("Tower")
        assertEquals(listOf(tower), saved())
        // Clears the saved list, as null, so picking the scan hit can save the tower again.
        runBlocking { context.dataStore.updateData { Prefs(null) } }
        rule.onNodeWithText("Scan").performClick()
        waitForText("Scan again")
        rule.onNodeWithText("Tower").performClick()
        waitFor { saved() == listOf(tower) }
        // Saving a scan hit also empties the found list.
        assertEquals(listOf<Device>(), devicesFound.value)
        addByIp("127.0.0.2")
        waitFor { ShadowToast.getTextOfLatestToast() == "This device is already added" }
        addByIp("127.0.0.9")
        waitFor { ShadowToast.getTextOfLatestToast() == "Could not reach 127.0.0.9" }
    }

    @Test
    fun deviceScreenGoesOnlineAndSendsAnActionOnALongPressOnly() {
        startAgent()
        start(tower, intent = Intent(context, DeviceActivity::class.java).putExtra("ip", "127.0.0.2"))
        rule.onNodeWithText("Tower").assertExists()
        rule.onNodeWithText("127.0.0.2").assertExists()
        // Waits until the shared online flag turns true, which needs the agent to answer.
        waitFor { runBlocking { isDeviceOnlineFlow().first() } }
        rule.onNodeWithText("Sleep").performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "Hold the button to confirm" }
        rule.onNodeWithText("Shutdown").performTouchInput { longClick() }
        waitFor { printed.ready() }
        // The short click on Sleep must send nothing: the first action line the agent prints is
        // shutdown.
        assertEquals("shutdown", printed.readLine())
    }
}
