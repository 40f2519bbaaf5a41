/*
 * Draws one device row by index, followed by a 16 dp gap, as the body of a lazy list item.
 */
package fr.s2009.shutapp

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fr.s2009.shutapp.utils.Device

class DevicesListItemContent(private val items: List<Device>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within the bounds of items, or the list access throws.
        val device = items[index]
        DeviceItem(device)
        Spacer(Modifier.height(16.dp))
    }
}
