/*
 * Checks that reading a preference before SSEnv.appContext is set fails with NullPointerException.
 */
package kr.co.sysavan.sspush

import org.junit.Test

// Runs outside Robolectric, in a class loader where prefs has never been resolved.
class SSPushPrefNoContextTest {
    @Test(expected = NullPointerException::class)
    fun accessBeforeAppContextIsSetThrows() {
        SSEnv.appContext = null
        SSPushPref.getPref("push_enabled")
    }
}
