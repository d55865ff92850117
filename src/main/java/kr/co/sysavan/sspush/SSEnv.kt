/*
 * Holds the application Context that the push preference code reads process-wide.
 */
package kr.co.sysavan.sspush

import android.content.Context

object SSEnv {
    /**
     * Set by the app before SSPushPref is first used; null until then.
     */
    var appContext: Context? = null
}
