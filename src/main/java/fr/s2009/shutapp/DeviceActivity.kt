/*
 * Shows one saved device, looked up by the "ip" extra of the launching intent, and sends the user
 * back to MainActivity when that extra is missing or no saved device matches it. Once the device
 * is loaded, it calls checkDeviceStatus with the device's ip. It then builds a Compose screen
 * inside BaseUi. The screen shows an icon chosen by osIcon from the device's os and tinted by the
 * latest value of isDeviceOnlineFlow, the device's name and ip, RemoteActions for that ip, and a
 * back card that finishes the activity.
 */
package fr.s2009.shutapp

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import fr.s2009.shutapp.utils.BaseUi
import fr.s2009.shutapp.utils.Device
import fr.s2009.shutapp.utils.PreferencesManager
import fr.s2009.shutapp.utils.checkDeviceStatus
import fr.s2009.shutapp.utils.isDeviceOnlineFlow
import kotlinx.coroutines.runBlocking

class DeviceActivity : ComponentActivity() {
    /**
     * Set once in onCreate from PreferencesManager; if it stays null, onCreate returns and the
     * screen is never built.
     */
    private var device: Device? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mainIntent = Intent(this, MainActivity::class.java)

        // Without an "ip" extra there is nothing to look up, so the main screen is started and
        // this activity finished before any content is set.
        val deviceIp = intent.getStringExtra("ip")
        if (deviceIp == null) {
            startActivity(mainIntent)
            finish()
            return
        }

        // Load the saved device; go back to the main screen if it is unknown
        runBlocking {
            // runBlocking holds the main thread until the lookup returns, so device is assigned
            // before the null checks below read it.
            device = PreferencesManager(this@DeviceActivity).getDevice(deviceIp)
            if (device == null) {
                startActivity(mainIntent)
                finish()
            }
        }
        // Calling finish() inside runBlocking does not end onCreate, so this second check keeps
        // setContent from running with a null device.
        if (device == null) return

        // device is non-null past the check above, so this passes the saved ip string rather than
        // "null".
        checkDeviceStatus(device?.ip.toString())

        enableEdgeToEdge()
        setContent {
            BaseUi(this) {
                // Starts as false, so the icon uses the accent colour until the flow emits true,
                // which switches the tint to green.
                val deviceOnlineState = isDeviceOnlineFlow().collectAsState(initial = false)

                Icon(
                    painter = painterResource(osIcon(device?.os)),
                    contentDescription = "DeviceIcon",
                    modifier = Modifier.size(128.dp),
                    tint = colorResource(if (deviceOnlineState.value) R.color.green else R.color.accent)
                )
                Spacer(Modifier.height(16.dp))

                Text(device?.name.toString(), fontWeight = FontWeight.Bold, fontSize = 32.sp)
                Text(device?.ip.toString(), color = colorResource(R.color.placeholder))
                Spacer(Modifier.height(48.dp))

                RemoteActions(device?.ip.toString())
                Spacer(Modifier.height(48.dp))

                Card(
                    {
                        // Only finishes this activity, which returns to the activity below it in
                        // the back stack instead of starting MainActivity again.
                        this@DeviceActivity.finish()
                    },
                    shape = RoundedCornerShape(8.dp),
                    colors = CardDefaults.cardColors(containerColor = colorResource(R.color.primary)),
                    modifier = Modifier
                        .fillMaxWidth(0.9f)
                        .height(40.dp)
                ) {
                    Row(Modifier.fillMaxSize(), Arrangement.Center, Alignment.CenterVertically) {
                        Icon(painterResource(R.drawable.back), "BackIcon")
                        Text(stringResource(R.string.back))
                    }
                }

                Spacer(Modifier.height(16.dp))
            }
        }
    }
}
