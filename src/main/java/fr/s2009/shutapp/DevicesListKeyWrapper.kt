/*
 * Turns a per-device key function into an index-based key lookup over the given list.
 */
package fr.s2009.shutapp

import fr.s2009.shutapp.utils.Device

class DevicesListKeyWrapper(private val key: (Any?) -> Any?, private val items: List<Device>) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
