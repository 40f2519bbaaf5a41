/*
 * Keeps composable lambdas as stored values so each getter returns the same function object on
 * every call; one fills a RowScope with icon, gap and label, the other only calls Header.
 */
package fr.s2009.shutapp.utils

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import fr.s2009.shutapp.R

internal object ComposableSingletonsUiHelper {
    /**
     * The RowScope receiver lays the 24 dp icon, 8 dp spacer and text side by side; the label
     * comes from the no_wifi_btn string resource.
     */
    private val settingsButtonContent: @Composable RowScope.() -> Unit =
        {
            Icon(
                painter = painterResource(R.drawable.settings),
                contentDescription = "SettingIcon",
                modifier = Modifier.size(24.dp)
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(stringResource(R.string.no_wifi_btn))
        }
    private val header: @Composable () -> Unit =
        @Composable {
            Header()
        }

    fun getSettingsButtonContent(): @Composable (RowScope.() -> Unit) = settingsButtonContent

    fun getHeader(): @Composable () -> Unit = header
}
