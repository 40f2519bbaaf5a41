/*
 * Shows a short toast from the ip_not_reached string with the IP filled in, so call it on the main
 * thread.
 */
package fr.s2009.shutapp

import android.content.Context
import android.content.res.Resources
import android.widget.Toast

fun showIpNotReached(context: Context, resources: Resources, ip: String) {
    Toast
        .makeText(
            context,
            resources.getString(R.string.ip_not_reached, ip),
            Toast.LENGTH_SHORT
        )
        .show()
}
