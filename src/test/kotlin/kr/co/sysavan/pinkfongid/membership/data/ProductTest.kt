/*
 * Pins the behaviour of Product.Interactive and Product.Ptv without Android. It covers reading
 * server JSON through a Gson that honours only @Expose fields, the one-to-one mapping from
 * purchase_status strings to status predicates, the binding flags derived from type, subscription
 * and current-id flags, and equality. The builders set only the fields these flags depend on. Each
 * test builds fresh objects, so the tests share no state and can run in any order.
 */
package kr.co.sysavan.pinkfongid.membership.data

import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ProductTest {
    private val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()

    /**
     * The defaults describe a subscribed total-subs product bound to the current id, and each test
     * overrides just the flag it varies.
     */
    private fun interactive(status: String?, type: String = "total-subs", subscribed: Boolean = true, current: Boolean = true) =
        Product.Interactive(productId = "p1", type = type, purchaseStatus = status, isSubscribed = subscribed, isBindingCurrentId = current)

    private fun ptv(status: String?, type: String = "subs", subscribed: Boolean = true, current: Boolean = true) =
        Product.Ptv(productId = "v1", type = type, purchaseStatus = status, isSubscribed = subscribed, isBindingCurrentId = current)

    @Test
    fun readsAProductFromServerJson() {
        // Every nested object is an empty {}. seq, badge and latest_update_date use server names
        // that differ from the property names. The asserts therefore check both the name mapping
        // and that empty objects still yield non-null values.
        val json = """{"display_id":"d1","product_id":"p1","title":"Songs","type":"nc-item",
            "owned_item":{},"thumbnail":{},"inapp":{},"original_price_inapp":{},
            "latest_update_date":1700000000,"seq":3,"badge":"sale","purchasable":true,
            "purchase_status":"already_purchased","is_subscribed":true,"has_owner_uid":true}"""
        val product = gson.fromJson(json, Product.Interactive::class.java)

        assertEquals("d1", product.displayId)
        assertEquals("nc-item", product.type)
        assertEquals(1700000000L, product.latestUpdate)
        assertEquals(3, product.sequence)
        assertEquals(Product.Badge.Sale.value, product.badge)
        assertTrue(product.isPurchasable && product.isSubscribed && product.hasOwnerUID)
        assertNotNull(product.ownedItem); assertNotNull(product.thumbnail)
        assertNotNull(product.inApp); assertNotNull(product.originalPriceInApp)
        assertTrue(product.isAlreadyPurchased())
        // The JSON carries no sale detail, and the test expects saleDetail to stay null.
        assertNull(product.saleDetail)

        // level stays the string "2", and type subs alone makes isPtvSubs true.
        val ptv = gson.fromJson("""{"product_id":"v1","level":"2","type":"subs"}""", Product.Ptv::class.java)
        assertEquals("2", ptv.level)
        assertTrue(ptv.isPtvSubs())
    }

    @Test
    fun transientDetailsAreNotWritten() {
        // saleDetail is set after construction, so it can only reach the output if Gson serialises
        // it.
        val product = interactive("already_purchased").apply { saleDetail = ProductDetail() }
        val json = gson.toJson(product)
        assertTrue(json.contains("\"product_id\":\"p1\""))
        // No key containing Detail may appear in the output. Reading the output back also leaves
        // saleDetail null, so the detail never round-trips.
        assertFalse(json.contains("Detail"))
        assertNull(gson.fromJson(json, Product.Interactive::class.java).saleDetail)
    }

    @Test
    fun interactiveStatusesMatchOnlyTheirOwnPredicate() {
        // Each key is the exact purchase_status string its predicate must accept; the test matches
        // on the key, not the method name. isScheduledSale is a property, not a call.
        val predicates: Map<String, (Product.Interactive) -> Boolean> = mapOf(
            "duplicated_purchase_different_market" to { it.isDifferentMarket() },
            "duplicated_subscribe" to { it.isMultiSubscribe() },
            "subscribed_total_subs_but_can_purchase" to { it.isSubscribedTotalSubsButCanPurchase() },
            "subscribed_total_subs_by_other_pid_but_can_purchase" to { it.isSubscribedTotalSubsByOtherPidButCanPurchase() },
            "purchased_nc_item_by_other_pid_but_can_purchase" to { it.isPurchasedNcItemByOtherPidButCanPurchase() },
            "require_login_when_purchase_total_subs" to { it.isRequireLoginWhenPurchaseSubs() },
            "unsubscribed_subs_require_login" to { it.isUnSubscribedSubsRequireLogin() },
            "scheduled_for_sale" to { it.isScheduledSale },
            "ready_for_down_up_grade" to { it.isReadyForDownUpGrade() },
            "subscribed_from_other_stores" to { it.isSubscribedFromOtherStores() },
            "ready_for_down_up_grade_from_other_store" to { it.isReadyForDownUpGradeFromOtherStore() },
            "not_supported_country" to { it.isNotSupportedCountry() },
            "subscribed_subs_require_login" to { it.isSubscribedSubsRequireLogin() },
            "subscribed_total_subs_by_other_pid" to { it.isSubscribedTotalSubsByOtherPid() },
            "subscribed_subs_total_by_current_pid_and_require_login" to { it.isSubscribedSubsTotalByCurrentPidAndRequireLogin() },
            "subscribed_subs_total_by_other_pid_and_require_login" to { it.isSubscribedSubsTotalByOtherPidAndRequireLogin() },
            "purchased_nc_item_by_other_pid_and_require_login" to { it.isPurchasedNcItemByOtherPidAndRequireLogin() },
            "already_subscribed" to { it.isAlreadySubscribed() },
            "already_purchased" to { it.isAlreadyPurchased() },
        )
        // Besides the 19 known statuses, null and Ptv's spelling duplicate_subscribe must match no
        // predicate. That gives 21 products × 19 checks = 399 asserts, and a predicate that
        // accepts null or a near-miss spelling fails here.
        for (status in predicates.keys + listOf(null, "duplicate_subscribe")) {
            // gson.toJson(status) yields a quoted JSON string, or the bare literal null in the
            // null case, so purchase_status really is null rather than the text "null".
            val product = gson.fromJson("""{"type":"nc-item","purchase_status":${gson.toJson(status)}}""", Product.Interactive::class.java)
            // Exactly one predicate may be true: for status already_purchased only
            // isAlreadyPurchased passes. The message names the status and predicate of a failing
            // pair.
            predicates.forEach { (name, predicate) -> assertEquals("$status / $name", name == status, predicate(product)) }
        }
    }

    @Test
    fun ptvStatusesMatchOnlyTheirOwnPredicate() {
        // Same scheme for Ptv with 14 statuses, and its keys differ from Interactive's. For
        // example, duplicate_subscribe is used here, and
        // subscribed_total_subs_by_current_id_but_can_purchase is checked by
        // isSubscribedTotalSubsByCurrentPidButCanPurchase.
        val predicates: Map<String, (Product.Ptv) -> Boolean> = mapOf(
            "duplicated_purchase_different_market" to { it.isDifferentMarket() },
            "duplicate_subscribe" to { it.isMultiSubscribe() },
            "require_login_when_purchase_total_subs" to { it.isRequireLoginWhenPurchaseSubs() },
            "subscribed_total_subs_by_current_id_but_can_purchase" to { it.isSubscribedTotalSubsByCurrentPidButCanPurchase() },
            "scheduled_for_sale" to { it.isScheduledSale },
            "ready_for_down_up_grade" to { it.isReadyForDownUpGrade() },
            "ready_for_down_up_grade_from_other_store" to { it.isReadyForDownUpGradeFromOtherStore() },
            "subscribed_from_other_stores" to { it.isSubscribedFromOtherStores() },
            "not_supported_country" to { it.isNotSupportedCountry() },
            "subscribed_total_subs_by_other_pid_and_require_login" to { it.isSubscribedSubsTotalByOtherPidAndRequireLogin() },
            "subscribed_total_subs_by_other_pid" to { it.isSubscribedTotalSubsByOtherPid() },
            "subscribed_ptv_subs_by_other_pid_and_require_login" to { it.isSubscribedPtvSubsByOtherPidAndRequireLogin() },
            "subscribed_ptv_subs_by_other_pid" to { it.isSubscribedPtvSubsByOtherPid() },
            "already_subs_subscribed" to { it.isAlreadySubsSubscribed() },
        )
        // Null and Interactive's spelling duplicated_subscribe must match none, giving 16 products
        // × 14 checks. These products are built with the constructor, not from JSON.
        for (status in predicates.keys + listOf(null, "duplicated_subscribe")) {
            val product = ptv(status)
            predicates.forEach { (name, predicate) -> assertEquals("$status / $name", name == status, predicate(product)) }
        }
    }

    @Test
    fun interactiveBindingFlagsFollowSubscriptionIdAndType() {
        // Traced example: a total-subs product that is subscribed, bound to the current id and has
        // status subscribed_from_other_stores. It gets the any-id, current-id and other-store
        // flags, and none of the other-id or nc-item flags.
        val current = interactive("subscribed_from_other_stores")
        assertTrue(current.isTotalSubs() && !current.isNcItem())
        assertTrue(current.isBindingTotalSubsByAnyId && current.isBindingTotalSubsByCurrentId)
        assertTrue(current.isBindingTotalSubsByOtherStore)
        assertFalse(current.isBindingTotalSubsByOtherId || current.isBindingNcItemByCurrentId)
        // Only the status changed, so the other-store flag depends on purchase_status as well as
        // on the binding.
        assertFalse(current.copy(purchaseStatus = "already_subscribed").isBindingTotalSubsByOtherStore)

        // current = false moves the total-subs binding to the other-id flag, while any-id stays
        // true.
        val other = interactive(null, current = false)
        assertTrue(other.isBindingTotalSubsByAnyId && other.isBindingTotalSubsByOtherId)
        assertFalse(other.isBindingTotalSubsByCurrentId)

        // With type nc-item, the nc-item flags follow the current-id flag, and no total-subs flag
        // is set.
        val nc = interactive(null, type = "nc-item", current = false)
        assertTrue(nc.isNcItem() && nc.isBindingNcItemByOtherId)
        assertFalse(nc.isBindingNcItemByCurrentId || nc.isBindingTotalSubsByAnyId)
        assertTrue(interactive(null, type = "nc-item").isBindingNcItemByCurrentId)

        // With isSubscribed false, no total-subs flag is set, even with the other-store status.
        val unsubscribed = interactive("subscribed_from_other_stores", subscribed = false)
        assertFalse(unsubscribed.isBindingTotalSubsByAnyId || unsubscribed.isBindingTotalSubsByCurrentId ||
            unsubscribed.isBindingTotalSubsByOtherStore)
        // An empty type is neither total-subs nor nc-item.
        assertFalse(interactive(null, type = "").isTotalSubs() || interactive(null, type = "").isNcItem())
    }

    @Test
    fun ptvBindingFlagsFollowSubscriptionIdAndType() {
        // On Ptv, type subs drives the ptv-subs flags the way total-subs drives the total-subs
        // ones, and subscribed false clears the any-id flag.
        val subs = ptv(null)
        assertTrue(subs.isPtvSubs() && !subs.isTotalSubs())
        assertTrue(subs.isBindingPtvSubsByAnyId && subs.isBindingPtvSubsByCurrentId)
        assertFalse(subs.isBindingPtvSubsByOtherId || subs.isBindingTotalSubsByAnyId)
        assertTrue(ptv(null, current = false).isBindingPtvSubsByOtherId)
        assertFalse(ptv(null, subscribed = false).isBindingPtvSubsByAnyId)

        // Ptv also carries total-subs flags. A total-subs Ptv with the other-store status sets
        // current-id and other-store, and no ptv-subs flag.
        val total = ptv("subscribed_from_other_stores", type = "total-subs")
        assertTrue(total.isBindingTotalSubsByCurrentId && total.isBindingTotalSubsByOtherStore)
        assertFalse(total.isBindingTotalSubsByOtherId || total.isBindingPtvSubsByAnyId)
        assertTrue(ptv(null, type = "total-subs", current = false).isBindingTotalSubsByOtherId)
        assertFalse(ptv(null, type = "nc-item").isPtvSubs() || ptv(null, type = "nc-item").isTotalSubs())
    }

    @Test
    fun interactiveIsEqualByIdWhilePtvComparesAllFields() {
        // first and second share only productId p1, yet they compare equal, hash alike and
        // collapse to one set element. Changing productId alone breaks equality, so Interactive
        // equality rests on productId.
        val first = interactive("already_purchased")
        val second = interactive(null, type = "nc-item", subscribed = false)
        assertEquals(first, second)
        assertEquals(first.hashCode(), second.hashCode())
        assertEquals(setOf(first), setOf(first, second))
        assertNotEquals(first, first.copy(productId = "p2"))

        // Ptv compares every field, so a different status or a set saleDetail makes otherwise
        // identical values unequal.
        assertEquals(ptv(null), ptv(null))
        assertNotEquals(ptv(null), ptv("already_subs_subscribed"))
        assertNotEquals(ptv(null), ptv(null).apply { saleDetail = ProductDetail() })
    }
}
