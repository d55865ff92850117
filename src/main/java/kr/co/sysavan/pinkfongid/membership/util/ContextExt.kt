/*
 * Shows a message from any Context as a short-duration Android toast.
 */
package kr.co.sysavan.pinkfongid.membership.util

import android.content.Context
import android.widget.Toast

fun Context.toast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}
