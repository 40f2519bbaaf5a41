/*
 * Content-type function that gives every item the same null type.
 */
package fr.s2009.shutapp

object DevicesListNullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?) = null
}
