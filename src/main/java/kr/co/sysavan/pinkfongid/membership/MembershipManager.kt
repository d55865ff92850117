/*
 * Holds the process-wide test-mode flag that isTest reports to callers.
 */
package kr.co.sysavan.pinkfongid.membership

object MembershipManager {
    /**
     * Test mode shows the debug popups; the app switches it on.
     */
    var testMode: Boolean = false

    fun isTest(): Boolean = testMode
}
