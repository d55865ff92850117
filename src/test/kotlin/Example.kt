/*
 * Runs one pass through the preference and product code and prints each result instead of
 * asserting. SSEnv.appContext has to be set before SSPushPref is touched. The products are then
 * parsed with the same @Expose-only Gson the tests use, and their predicates are printed. Last,
 * test mode is switched on so debugForPopup raises toasts, which are read back through
 * ShadowToast. It is switched off again because MembershipManager is a process-wide object.
 */
import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.google.gson.GsonBuilder
import kr.co.sysavan.pinkfongid.membership.MembershipManager
import kr.co.sysavan.pinkfongid.membership.data.Product
import kr.co.sysavan.sspush.SSEnv
import kr.co.sysavan.sspush.SSPushPref
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Plays the app's part under Robolectric: run with `mvn -B test -Dtest=Example`.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val context: Context = RuntimeEnvironment.getApplication()
        SSEnv.appContext = context
        // Each set result shows whether the stored value changed, as SSPushPrefTest checks.
        println("pushEnabled.set(true) -> ${SSPushPref.pushEnabled.set(true)}")
        println("pushEnabled.get(false) -> ${SSPushPref.pushEnabled.get(false)}")
        println("campaignId.set(\"spring\") -> ${SSPushPref.campaignId.set("spring")}")
        println("campaignId.get(\"\") -> ${SSPushPref.campaignId.get("")}")

        val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
        val interactive = gson.fromJson(
            """{"product_id":"song-1","type":"total-subs","is_subscribed":true,"is_binding_by_current_pid":true,
                "purchase_status":"subscribed_from_other_stores","inapp":{}}""", Product.Interactive::class.java)
        println("Interactive ${interactive.productId}: isTotalSubs=${interactive.isTotalSubs()} " +
            "isSubscribedFromOtherStores=${interactive.isSubscribedFromOtherStores()} " +
            "isBindingTotalSubsByOtherStore=${interactive.isBindingTotalSubsByOtherStore}")
        val ptv = gson.fromJson("""{"product_id":"tv-1","type":"subs","purchase_status":"duplicate_subscribe"}""",
            Product.Ptv::class.java)
        println("Ptv ${ptv.productId}: isPtvSubs=${ptv.isPtvSubs()} isMultiSubscribe=${ptv.isMultiSubscribe()}")

        MembershipManager.testMode = true
        interactive.debugForPopup(context)
        println("Interactive.debugForPopup -> ${ShadowToast.getTextOfLatestToast()}")
        // DebugPopupTest expects [GEK] for the Interactive status above and [J] for this Ptv
        // status.
        ptv.debugForPopup(context)
        println("Ptv.debugForPopup -> ${ShadowToast.getTextOfLatestToast()}")
        MembershipManager.testMode = false
    }
}
