/*
 * Checks the debug popups that both product kinds show as toasts under Robolectric. Each call runs
 * inside shown, which clears the toast record first and then returns the latest toast text, so
 * null means this call showed nothing. MembershipManager.testMode is a process-wide flag, so tests
 * that turn it on rely on tearDown to switch it off again.
 */
package kr.co.sysavan.pinkfongid.membership.data

import android.content.Context
import org.robolectric.RuntimeEnvironment
import kr.co.sysavan.pinkfongid.membership.MembershipManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DebugPopupTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Only type and status are set: the label follows the status, and the type is fixed for each
     * product kind.
     */
    private fun interactive(status: String?) = Product.Interactive(type = "total-subs", purchaseStatus = status)
    private fun ptv(status: String?) = Product.Ptv(type = "subs", purchaseStatus = status)

    private fun shown(popup: () -> Unit): String? {
        ShadowToast.reset()
        popup()
        return ShadowToast.getTextOfLatestToast()
    }

    @After
    fun tearDown() {
        MembershipManager.testMode = false
    }

    @Test
    fun testModeShowsThePopupLabelAsAToast() {
        MembershipManager.testMode = true
        assertEquals("[J] 팝업", shown { interactive("duplicated_subscribe").debugForPopup(context) })
    }

    @Test
    fun nothingIsShownOutsideTestMode() {
        assertNull(shown { interactive("duplicated_subscribe").debugForPopup(context) })
        // Even the four-argument overload shows nothing while testMode is false.
        assertNull(shown { interactive("already_purchased").debugForPopup(context, true, false, true, false) })
        assertNull(shown { ptv("duplicate_subscribe").debugForPopup(context) })
    }

    @Test
    fun interactiveOverloadsLabelEachStatus() {
        MembershipManager.testMode = true
        val labels = mapOf(
            "subscribed_total_subs_but_can_purchase" to "[D]",
            "unsubscribed_subs_require_login" to "[W-2]",
            "subscribed_from_other_stores" to "[GEK]",
            "purchased_nc_item_by_other_pid_and_require_login" to "[C-2]",
            "already_purchased" to "[X]",
            "unknown" to "[???]",
        )
        labels.forEach { (status, label) ->
            assertEquals("$label 팝업", shown { interactive(status).debugForPopup(context) })
        }
        // For the same status, the four-argument overload can pick a different label, [Z-2] here
        // instead of [C-2]. It appends the four booleans in order, joined by " | ".
        assertEquals("[Z-2] 팝업 - true | false | true | false",
            shown { interactive("purchased_nc_item_by_other_pid_and_require_login").debugForPopup(context, true, false, true, false) })
        // A null status falls back to [???] in this overload too.
        assertEquals("[???] 팝업 - false | true | false | true",
            shown { interactive(null).debugForPopup(context, false, true, false, true) })
    }

    @Test
    fun ptvLabelsItsOwnStatuses() {
        MembershipManager.testMode = true
        // Ptv has its own table. subscribed_from_other_stores gives [G] here but [GEK] on
        // Interactive. Two statuses share [GEK], and Interactive's duplicated_subscribe spelling
        // is unknown to Ptv.
        val labels = mapOf(
            "duplicate_subscribe" to "[J]",
            "subscribed_from_other_stores" to "[G]",
            "ready_for_down_up_grade_from_other_store" to "[GEK]",
            "subscribed_total_subs_by_other_pid_and_require_login" to "[Z]",
            "subscribed_total_subs_by_current_id_but_can_purchase" to "[D]",
            "already_subs_subscribed" to "[GEK]",
            "duplicated_subscribe" to "[???]",
        )
        labels.forEach { (status, label) ->
            assertEquals("$label 팝업", shown { ptv(status).debugForPopup(context) })
        }
    }
}
