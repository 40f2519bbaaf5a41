/*
 * Turns a per-item content-type function into an index-based lookup over a fixed device list.
 */
package fr.s2009.shutapp

import fr.s2009.shutapp.utils.Device

class DevicesListContentTypeWrapper(
    private val contentType: (Any?) -> Any?,
    private val items: List<Device>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
