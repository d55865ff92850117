/*
 * Models membership store products that Gson reads from server JSON, as a sealed hierarchy with
 * two variants, Interactive and Ptv. Each variant holds the server fields plus two transient
 * ProductDetail slots. It derives binding flags by combining isSubscribed, isBindingCurrentId and
 * the type string, and classifies the mutable purchaseStatus string by comparing it with the wire
 * values of its own nested status enums. Status strings are compared, never converted to enum
 * constants, so an unknown or null status matches no check. In test mode, debugForPopup turns the
 * matching status into a popup label and shows it as a toast.
 */
package kr.co.sysavan.pinkfongid.membership.data

import android.content.Context

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import kr.co.sysavan.pinkfongid.membership.MembershipManager
import kr.co.sysavan.pinkfongid.membership.util.toast

/**
 * Sealed, so a when over Product that handles Interactive and Ptv is exhaustive; the abstract
 * members are what callers can read without knowing the variant.
 */
sealed class Product {
    abstract val displayId: String
    /**
     * The only field Interactive uses for equals and hashCode.
     */
    abstract val productId: String
    abstract val status: String
    abstract val title: String
    abstract val ownedItem: OwnedItem?
    abstract val latestUpdate: Long
    abstract val badge: String?
    abstract val type: String
    abstract val isBindingCurrentId: Boolean
    abstract val thumbnail: ImageUrl?
    abstract val isPurchasable: Boolean
    /**
     * The only server-provided property declared var, so it can be reassigned after parsing. Every
     * status check reads it at call time, so reassigning it changes their results and the flags
     * built on it, such as isScheduledSale and isBindingTotalSubsByOtherStore.
     */
    abstract var purchaseStatus: String?
    abstract val inApp: InApp?
    abstract val sequence: Int
    abstract val originalPriceInApp: InApp?
    abstract val isSubscribed: Boolean

    abstract val isStress: Boolean
    abstract val isSpeechBubble: Boolean
    abstract val hasOwnerUID:Boolean

    /**
     * True for a subscribed total subscription, whichever id holds it. Each variant derives this
     * and the three related flags from isSubscribed, isBindingCurrentId and type, plus
     * purchaseStatus for the other-store flag.
     */
    abstract val isBindingTotalSubsByAnyId: Boolean
    abstract val isBindingTotalSubsByOtherId: Boolean
    abstract val isBindingTotalSubsByCurrentId: Boolean
    abstract val isBindingTotalSubsByOtherStore: Boolean

    /**
     * Derived from purchaseStatus in both variants rather than read from JSON.
     */
    abstract val isScheduledSale: Boolean

    abstract var originalDetail: ProductDetail?
    abstract var saleDetail: ProductDetail?

    enum class Badge(val value: String) {
        // Wire values for the badge field, which stays a raw String?, so a comparison goes through
        // Badge.value, e.g. badge == Badge.Sale.value for "sale".
        Recommend("recommend"),
        Sale("sale"),
        Event("event"),
        Popular("popular"),
        None("none")
    }

    /**
     * Marker with no members, implemented by both status enums in each variant so they can be
     * handled as one type.
     */
    interface PurchaseStatus
    /**
     * Interactive variant, whose Type enum knows "total-subs" and "nc-item"; it adds
     * subscriptionPeriod, mapped from "purchase_type". Properties with defaults take them when the
     * constructor is called in Kotlin without that argument; type has no default and must be
     * given.
     */
    data class Interactive(
            @Expose @SerializedName("display_id") override val displayId:String = "",
            @Expose @SerializedName("product_id") override val productId:String = "",
            @Expose @SerializedName("status") override val status:String = "",
            @Expose @SerializedName("title") override val title:String = "",
            @Expose @SerializedName("owned_item") override val ownedItem: OwnedItem? = null,
            @Expose @SerializedName("latest_update_date") override val latestUpdate:Long = -1,
            @Expose @SerializedName("badge") override val badge: String? = null,
            @Expose @SerializedName("type") override val type:String,
            @Expose @SerializedName("is_binding_by_current_pid") override val isBindingCurrentId: Boolean = false,
            @Expose @SerializedName("thumbnail") override val thumbnail: ImageUrl? = null,
            @Expose @SerializedName("purchasable") override val isPurchasable:Boolean = false,
            @Expose @SerializedName("purchase_status") override var purchaseStatus: String? = null,
            @Expose @SerializedName("inapp") override val inApp: InApp? = null,
            @Expose @SerializedName("seq") override val sequence:Int = -1,
            @Expose @SerializedName("original_price_inapp")  override val originalPriceInApp: InApp? = null,
            @Expose @SerializedName("is_stress") override val isStress: Boolean = false,
            @Expose @SerializedName("purchase_type") val subscriptionPeriod: String? = null,
            @Expose @SerializedName("is_speech_bubble") override val isSpeechBubble: Boolean = false,
            @Expose @SerializedName("has_owner_uid") override val hasOwnerUID: Boolean = false,
            @Expose @SerializedName("is_subscribed") override val isSubscribed: Boolean = false,
            @Transient override var originalDetail: ProductDetail? = null,
            @Transient override var saleDetail: ProductDetail? = null,
    ):Product() {

        /**
         * 상품 id만으로 비교
         */
        override fun equals(other: Any?): Boolean {
            // Only another Interactive can be equal; a Ptv with the same productId is not.
            if (other is Interactive) {
                // Every other field is ignored, including purchaseStatus and the transient
                // details. Two instances with productId "A" but different statuses are equal, so a
                // HashSet or distinct() keeps just the first.
                return productId == other.productId
            }
            return false
        }

        // Hashes only productId, matching equals, so equal products share a bucket; the factor 31
        // changes the value but not that consistency.
        override fun hashCode(): Int = productId.hashCode() * 31

        // The infix and evaluates both sides, unlike &&; every operand here is a plain read, so
        // the result is the same.
        override val isBindingTotalSubsByAnyId: Boolean
            get() = isSubscribed and isTotalSubs()

        // For a subscribed total subscription, exactly one of this and
        // isBindingTotalSubsByCurrentId is true, split on isBindingCurrentId;
        // isBindingTotalSubsByAnyId is their union.
        override val isBindingTotalSubsByOtherId: Boolean
            get() = (isSubscribed and isBindingCurrentId.not()) and isTotalSubs()

        override val isBindingTotalSubsByCurrentId: Boolean
            get() = isSubscribed and isBindingCurrentId and isTotalSubs()

        // Needs isSubscribed, isBindingCurrentId, type "total-subs" and purchaseStatus
        // "subscribed_from_other_stores" all at once; any one false gives false.
        override val isBindingTotalSubsByOtherStore: Boolean
            get() = isBindingTotalSubsByCurrentId and isSubscribedFromOtherStores()

        // Same split as the total-subscription flags, but for type "nc-item"; with isSubscribed
        // true, exactly one of this and isBindingNcItemByOtherId holds.
        val isBindingNcItemByCurrentId: Boolean
            get() = isSubscribed and isBindingCurrentId and isNcItem()

        val isBindingNcItemByOtherId: Boolean
            get() = (isSubscribed and isBindingCurrentId.not()) and isNcItem()

        /**
         * 구독권
         */
        fun isTotalSubs(): Boolean = type == Type.TotalSubs.value

        /**
         * nc 아이템
         */
        fun isNcItem(): Boolean = type == Type.NcItem.value

        // Each status check is a plain string equality against one enum value; a null
        // purchaseStatus makes all of them false.
        fun isDifferentMarket(): Boolean = purchaseStatus == PurchasableStatus.DifferentMarket.value
        /**
         * 노출 조건 구매 예약중
         */
        override val isScheduledSale: Boolean
            get() = purchaseStatus == UnPurchasableStatus.ScheduledSale.value

        /**
         * 동일한 환경에서 업/다운그레이드 가능
         */
        fun isReadyForDownUpGrade(): Boolean = purchaseStatus == UnPurchasableStatus.ReadyForDownUpGrade.value

        /**
         * 다른 종류의 스토어에서 구독중
         */
        fun isSubscribedFromOtherStores(): Boolean = purchaseStatus == UnPurchasableStatus.SubscribedFromOtherStores.value

        /**
         * 다른 종류의 스토어에서 업/다운그레이드
         */
         fun isReadyForDownUpGradeFromOtherStore() = purchaseStatus == UnPurchasableStatus.ReadyForDownUpGradeFromOtherStore.value

        /**
         * 이중구독
         */
        fun isMultiSubscribe(): Boolean = purchaseStatus == PurchasableStatus.DuplicateSubscribe.value

        /**
         * 지원하지않는 국가
         */
        fun isNotSupportedCountry(): Boolean = purchaseStatus == UnPurchasableStatus.NotSupportedCountry.value

        /**
         * 총액구독 상품을 구독중 &&  맞단에서 구매가 가능함
         */
        fun isSubscribedTotalSubsButCanPurchase(): Boolean = purchaseStatus == PurchasableStatus.SubscribedTotalSubsButCanPurchase.value
        /**
         * 다른 행동코드의 I'D로 총액구독상품을 구독중 && 맞단에서 구매가능
         */
        fun isSubscribedTotalSubsByOtherPidButCanPurchase(): Boolean = purchaseStatus == PurchasableStatus.SubscribedTotalSubsByOtherPidButCanPurchase.value

        /**
         * 로그인한상태에서 구매(구독)를 해야할 때
         */
        fun isRequireLoginWhenPurchaseSubs() = purchaseStatus == PurchasableStatus.RequireLoginWhenPurchaseTotalSubs.value
        /**
         * 로그인을 해야 구매가 가능
         */
        fun isUnSubscribedSubsRequireLogin() : Boolean = purchaseStatus == PurchasableStatus.UnSubscribedSubsRequireLogin.value
        /**
         * 다른 행동코드로 이미 총액구독상품을 구매한 경우
         */
        fun isSubscribedTotalSubsByOtherPid(): Boolean = purchaseStatus == UnPurchasableStatus.SubscribedTotalSubsByOtherPid.value
        /**
         * 현재 행동코드로 총액구독 & 로그인을 해야 구매할 수 있음
         */
        fun isSubscribedSubsTotalByCurrentPidAndRequireLogin(): Boolean = purchaseStatus == UnPurchasableStatus.SubscribedTotalSubsByCurrentPidAndRequireLogin.value

        /**
         * 다른 행동코드로 총액구독 + 로그인 해야 구매할 수 있음
         */
        fun isSubscribedSubsTotalByOtherPidAndRequireLogin():Boolean = purchaseStatus == UnPurchasableStatus.SubscribedTotalSubsByOtherPidAndRequireLogin.value
        /**
         * 다른 행동코드로 이미 nc 아이템을 구매 && 로그인 해야 구매 가능
         */
        fun isPurchasedNcItemByOtherPidAndRequireLogin():Boolean = purchaseStatus == UnPurchasableStatus.PurchasedNcItemByOtherPidAndRequireLogin.value

        /**
         * 구독중 && 로그인을 해야 함
         */
        fun isSubscribedSubsRequireLogin() : Boolean = purchaseStatus == UnPurchasableStatus.SubscribedSubsRequireLogin.value

        /**
         * 이미 구독권 혹은 NC아이템을 구매한상태
         */
        fun isAlreadySubscribed(): Boolean = purchaseStatus == UnPurchasableStatus.AlreadySubscribed.value

        // Matches "already_purchased", distinct from isAlreadySubscribed's "already_subscribed".
        fun isAlreadyPurchased(): Boolean = purchaseStatus == UnPurchasableStatus.AlreadyPurchased.value

        /**
         * 다른 행동코드로 current item 구매 가능
         */
        fun isPurchasedNcItemByOtherPidButCanPurchase(): Boolean = purchaseStatus == PurchasableStatus.PurchasedNcItemByOtherPidButCanPurchase.value

        // Shows a toast naming the popup label that the current purchaseStatus maps to.
        fun debugForPopup(context: Context) {
            // Returns at once unless MembershipManager.isTest() is true, so outside test mode
            // nothing is shown.
            if (MembershipManager.isTest().not()) return

            // when takes the first true branch. Every Interactive status value is a different
            // string, so at most one check can match and the branch order does not change the
            // result. Several statuses share a label: both "duplicated_purchase_different_market"
            // and "duplicated_subscribe" yield "[J] 팝업".
            val message =
                    when {
                        isDifferentMarket() -> "[J] 팝업"
                        isMultiSubscribe() -> "[J] 팝업"
                        isSubscribedTotalSubsButCanPurchase() -> "[D] 팝업"
                        isSubscribedTotalSubsByOtherPidButCanPurchase() -> "[C-1] 팝업"
                        isPurchasedNcItemByOtherPidButCanPurchase() -> "[C-3] 팝업"
                        isRequireLoginWhenPurchaseSubs() -> "[W-1] 팝업"
                        isUnSubscribedSubsRequireLogin() -> "[W-2] 팝업"
                        isSubscribedSubsRequireLogin() -> "[W-3] 팝업"
                        isScheduledSale -> "[L] 팝업"
                        isReadyForDownUpGrade() -> "[H] 팝업"
                        isSubscribedFromOtherStores() -> "[GEK] 팝업"
                        isReadyForDownUpGradeFromOtherStore() -> "[GEK] 팝업"
                        isNotSupportedCountry() -> "[A] 팝업"
                        isSubscribedTotalSubsByOtherPid()-> "[C-2] 팝업"
                        isSubscribedSubsTotalByOtherPidAndRequireLogin() -> "[Z-2] 팝업"
                        isSubscribedSubsTotalByCurrentPidAndRequireLogin() -> "[Z-1] 팝업"
                        isPurchasedNcItemByOtherPidAndRequireLogin () -> "[C-2] 팝업"
                        isAlreadySubscribed() ->  "[GEK] 팝업"
                        // A null or unrecognised purchaseStatus matches no branch and falls to the
                        // "[???] 팝업" label.
                        isAlreadyPurchased() -> "[X] 팝업"
                        else -> { "[???] 팝업" }
                    }

            // toast is the extension imported from the util package, called with the chosen label.
            context.toast(message)
        }

        // Same status-to-label mapping as the one-argument overload, but appends the four flag
        // arguments. The parameters isSubscribed, isBindingCurrentId and hasOwnerUID shadow the
        // same-named properties, so the suffix shows what the caller passed, not this product's
        // fields.
        fun debugForPopup(context: Context, isSubscribed:Boolean,
                          isBindingOtherId:Boolean,
                          isBindingCurrentId:Boolean,
                          hasOwnerUID:Boolean
        ) {


            // Arguments true, false, true, false give "true | false | true | false". The string is
            // built before the test-mode check and dropped if that check returns.
            val message = "$isSubscribed | $isBindingOtherId | $isBindingCurrentId | $hasOwnerUID"
            if (MembershipManager.isTest().not()) return

            // With purchaseStatus "scheduled_for_sale" and the arguments above, the toast reads
            // "[L] 팝업 - true | false | true | false".
            val debugMessage =
                    when {
                        isDifferentMarket() -> "[J] 팝업" + " - $message"
                        isMultiSubscribe() -> "[J] 팝업" + " - $message"
                        isSubscribedTotalSubsButCanPurchase() -> "[D] 팝업" + " - $message"
                        isSubscribedTotalSubsByOtherPidButCanPurchase() -> "[C-1] 팝업" + " - $message"
                        isPurchasedNcItemByOtherPidButCanPurchase() -> "[C-3] 팝업" + " - $message"
                        isRequireLoginWhenPurchaseSubs() -> "[W-1] 팝업" + " - $message"
                        isUnSubscribedSubsRequireLogin() -> "[W-2] 팝업" + " - $message"
                        isSubscribedSubsRequireLogin() -> "[W-3] 팝업" + " - $message"
                        isScheduledSale -> "[L] 팝업" + " - $message"
                        isReadyForDownUpGrade() -> "[H] 팝업" + " - $message"
                        isSubscribedFromOtherStores() -> "[GEK] 팝업" + " - $message"
                        isReadyForDownUpGradeFromOtherStore() -> "[GEK] 팝업" + " - $message"
                        isNotSupportedCountry() -> "[A] 팝업" + " - $message"
                        isSubscribedTotalSubsByOtherPid()->  "[C-2] 팝업" + " - $message"
                        isSubscribedSubsTotalByOtherPidAndRequireLogin() -> "[Z-2] 팝업" + " - $message"
                        isSubscribedSubsTotalByCurrentPidAndRequireLogin() -> "[Z-1] 팝업" + " - $message"
                        isPurchasedNcItemByOtherPidAndRequireLogin () -> "[Z-2] 팝업" + " - $message"
                        isAlreadySubscribed() -> "[GEK] 팝업" + " - $message"
                        isAlreadyPurchased() -> "[X] 팝업" + " - $message"
                        else -> { "[???] 팝업" + " - $message" }
                    }

            context.toast(debugMessage)
        }

        // Purchase-status strings grouped as purchasable; each value is what purchase_status
        // carries and what the checks compare against.
        enum class PurchasableStatus(val value: String): PurchaseStatus {
            DifferentMarket("duplicated_purchase_different_market"),
            DuplicateSubscribe("duplicated_subscribe"),
            SubscribedTotalSubsButCanPurchase("subscribed_total_subs_but_can_purchase"),
            SubscribedTotalSubsByOtherPidButCanPurchase("subscribed_total_subs_by_other_pid_but_can_purchase"),
            PurchasedNcItemByOtherPidButCanPurchase("purchased_nc_item_by_other_pid_but_can_purchase"),
            RequireLoginWhenPurchaseTotalSubs("require_login_when_purchase_total_subs"),
            UnSubscribedSubsRequireLogin("unsubscribed_subs_require_login")
        }

        // Purchase-status strings grouped as unpurchasable; the grouping does not affect the
        // checks, which compare strings directly.
        enum class UnPurchasableStatus(val value: String): PurchaseStatus {
            ScheduledSale("scheduled_for_sale"),
            ReadyForDownUpGrade("ready_for_down_up_grade"),
            SubscribedFromOtherStores("subscribed_from_other_stores"),
            ReadyForDownUpGradeFromOtherStore("ready_for_down_up_grade_from_other_store"),
            NotSupportedCountry("not_supported_country"),
            SubscribedSubsRequireLogin("subscribed_subs_require_login"),
            SubscribedTotalSubsByOtherPid("subscribed_total_subs_by_other_pid"),
            SubscribedTotalSubsByCurrentPidAndRequireLogin("subscribed_subs_total_by_current_pid_and_require_login"),
            SubscribedTotalSubsByOtherPidAndRequireLogin("subscribed_subs_total_by_other_pid_and_require_login"),
            PurchasedNcItemByOtherPidAndRequireLogin("purchased_nc_item_by_other_pid_and_require_login"),
            AlreadySubscribed("already_subscribed"),
            AlreadyPurchased("already_purchased")
        }

        // Values of the type field. isTotalSubs and isNcItem compare against them, so any other
        // type string makes both false, along with every binding flag built on them.
        enum class Type(val value: String){
            NcItem("nc-item"),
            TotalSubs("total-subs")
        }
    }
    /**
     * Ptv variant: the shared fields plus level, with its own status enums and a Type that knows
     * "subs" and "total-subs". It keeps the data-class equals and hashCode, which cover every
     * primary-constructor property, including the transient details and purchaseStatus.
     * Reassigning purchaseStatus therefore changes both equality and hash.
     */
    data class Ptv(
            @Expose @SerializedName("display_id") override val displayId:String = "",
            @Expose @SerializedName("product_id") override val productId:String = "",
            @Expose @SerializedName("status") override val status:String = "",
            @Expose @SerializedName("level") val level:String = "",
            @Expose @SerializedName("title") override val title:String =  "",
            @Expose @SerializedName("owned_item") override val ownedItem: OwnedItem? = null,
            @Expose @SerializedName("latest_update_date") override val latestUpdate:Long = -1,
            @Expose @SerializedName("badge") override val badge: String? = null,
            @Expose @SerializedName("type") override val type:String,
            @Expose @SerializedName("is_binding_by_current_pid") override val isBindingCurrentId: Boolean = false,
            @Expose @SerializedName("thumbnail") override val thumbnail: ImageUrl? = null,
            @Expose @SerializedName("purchasable") override val isPurchasable:Boolean = false,
            @Expose @SerializedName("purchase_status") override var purchaseStatus: String? = null,
            @Expose @SerializedName("inapp") override val inApp: InApp? = null,
            @Expose @SerializedName("seq") override val sequence:Int = -1,
            @Expose @SerializedName("original_price_inapp") override val originalPriceInApp: InApp? = null,
            @Expose @SerializedName("is_subscribed") override val isSubscribed: Boolean = false,
            @Expose @SerializedName("is_stress") override val isStress: Boolean = false,
            @Expose @SerializedName("is_speech_bubble") override val isSpeechBubble: Boolean = false,
            @Expose @SerializedName("has_owner_uid") override val hasOwnerUID: Boolean = false,
            @Transient override var originalDetail: ProductDetail? = null,
            @Transient override var saleDetail: ProductDetail? = null,
    ):Product() {

        // Same derivation as Interactive; for a subscribed "total-subs" product, exactly one of
        // the other-id and current-id flags is true.
        override val isBindingTotalSubsByAnyId: Boolean
            get() = isSubscribed and isTotalSubs()

        override val isBindingTotalSubsByOtherId: Boolean
            get() = (isSubscribed and isBindingCurrentId.not()) and isTotalSubs()

        override val isBindingTotalSubsByCurrentId: Boolean
            get() = isSubscribed and isBindingCurrentId and isTotalSubs()

        // True only if the product is subscribed, bound to the current id, of type "total-subs"
        // and has purchaseStatus "subscribed_from_other_stores".
        override val isBindingTotalSubsByOtherStore: Boolean
            get() = isBindingTotalSubsByCurrentId and isSubscribedFromOtherStores()

        // Mirrors the total-subscription flags for type "subs". With isSubscribed true,
        // isBindingPtvSubsByOtherId and isBindingPtvSubsByCurrentId split on isBindingCurrentId,
        // and this flag is their union.
        val isBindingPtvSubsByAnyId: Boolean
            get() = isSubscribed and isPtvSubs()

        val isBindingPtvSubsByOtherId: Boolean
            get() = (isSubscribed and isBindingCurrentId.not()) and isPtvSubs()

        val isBindingPtvSubsByCurrentId: Boolean
            get() = isSubscribed and isBindingCurrentId and isPtvSubs()

        /**
         * 구독권
         */
        fun isTotalSubs(): Boolean = type == Type.TotalSubs.value

        /**
         * PTV 구독권
         */
        fun isPtvSubs(): Boolean = type == Type.PtvSubs.value



        // Compares against this class's own enums, whose strings can differ from Interactive's;
        // DuplicateSubscribe is "duplicate_subscribe" here.
        fun isDifferentMarket(): Boolean = purchaseStatus == PurchasableStatus.DifferentMarket.value
        /**
         * 노출 조건 구매 예약중
         */
        override val isScheduledSale: Boolean
            get() = purchaseStatus == UnPurchasableStatus.ScheduledSale.value

        /**
         * 동일한 환경에서 업/다운그레이드 가능
         */
        fun isReadyForDownUpGrade(): Boolean = purchaseStatus == UnPurchasableStatus.ReadyForDownUpGrade.value

        /**
         * 다른 종류의 스토어에서 구독중
         */
        fun isSubscribedFromOtherStores(): Boolean = purchaseStatus == UnPurchasableStatus.SubscribedFromOtherStores.value

        /**
         * 다른 종류의 스토어에서 업/다운그레이드
         */
        fun isReadyForDownUpGradeFromOtherStore() = purchaseStatus == UnPurchasableStatus.ReadyForDownUpGradeFromOtherStore.value

        /**
         * 이중구독
         */
        fun isMultiSubscribe(): Boolean = purchaseStatus == PurchasableStatus.DuplicateSubscribe.value

        /**
         * 지원하지않는 국가
         */
        fun isNotSupportedCountry(): Boolean = purchaseStatus == UnPurchasableStatus.NotSupportedCountry.value

        /**
         * 로그인한상태에서 구매(구독)를 해야할 때
         */
        fun isRequireLoginWhenPurchaseSubs() = purchaseStatus == PurchasableStatus.RequireLoginWhenPurchaseTotalSubs.value

        /**
         * 현재 행동코드의 다른 pid로 구독중
         */
        fun isSubscribedSubsTotalByOtherPidAndRequireLogin(): Boolean = purchaseStatus == UnPurchasableStatus.SubscribedTotalSubsByOtherPidAndRequireLogin.value

        // Matches "subscribed_total_subs_by_other_pid", the same string Interactive's check of
        // that name uses.
        fun isSubscribedTotalSubsByOtherPid(): Boolean = purchaseStatus == UnPurchasableStatus.SubscribedTotalSubsByOtherPid.value

        /**
         * 현재 행동코드의 다른 pid로 총액구독을 이미 구매했고 맞단으로 구매가 가능
         */
        fun isSubscribedTotalSubsByCurrentPidButCanPurchase(): Boolean = purchaseStatus == PurchasableStatus.SubscribedTotalSubsByCurrentPidButCanPurchase.value

        // Matches "subscribed_ptv_subs_by_other_pid_and_require_login", a different string from
        // isSubscribedPtvSubsByOtherPid's, so the two are never true at once.
        fun isSubscribedPtvSubsByOtherPidAndRequireLogin(): Boolean = purchaseStatus == UnPurchasableStatus.SubscribedPtvSubsByOtherPidAndRequireLogin.value

        // Matches "subscribed_ptv_subs_by_other_pid".
        fun isSubscribedPtvSubsByOtherPid(): Boolean = purchaseStatus == UnPurchasableStatus.SubscribedPtvSubsByOtherPid.value

        /**
         * Ptv 이중구독 / ptv 구독권구독중 ptv구독권을 구매 / 다른 행동코드의 현재 pid로 ptv구독중 ptv구독권을 구매
         */
        fun isAlreadySubsSubscribed() : Boolean = purchaseStatus == UnPurchasableStatus.AlreadySubsSubscribed.value

        // Same test-only toast as Interactive's, limited to this variant's statuses. Some labels
        // differ from Interactive's: "subscribed_from_other_stores" gives "[G] 팝업" here.
        fun debugForPopup(context: Context) {
            if (MembershipManager.isTest().not()) return

            // Ptv's status values are all distinct strings, so at most one branch matches; a null
            // or unknown status gives "[???] 팝업".
            val message =
                    when {
                        isDifferentMarket() -> "[J] 팝업"
                        isMultiSubscribe() -> "[J] 팝업"
                        isRequireLoginWhenPurchaseSubs() -> "[W-1] 팝업"
                        isScheduledSale -> "[L] 팝업"
                        isReadyForDownUpGrade() -> "[H] 팝업"
                        isReadyForDownUpGradeFromOtherStore() -> "[GEK] 팝업"
                        isSubscribedFromOtherStores() -> "[G] 팝업"
                        isNotSupportedCountry() -> "[A] 팝업"
                        isSubscribedSubsTotalByOtherPidAndRequireLogin() -> "[Z] 팝업"
                        isSubscribedTotalSubsByOtherPid()-> "[C-2] 팝업"
                        isSubscribedTotalSubsByCurrentPidButCanPurchase() -> "[D] 팝업"
                        isSubscribedPtvSubsByOtherPidAndRequireLogin() -> "[Z-3] 팝업"
                        isSubscribedPtvSubsByOtherPid() -> "[Z-2] 팝업"
                        isAlreadySubsSubscribed() -> "[GEK] 팝업"
                        else -> { "[???] 팝업" }
                    }

                context.toast(message)
        }

        // Purchase-status strings grouped as purchasable for Ptv. Only the DifferentMarket and
        // RequireLoginWhenPurchaseTotalSubs strings are the same as Interactive's purchasable
        // values.
        enum class PurchasableStatus(val value: String): PurchaseStatus {
            DifferentMarket("duplicated_purchase_different_market"),
            DuplicateSubscribe("duplicate_subscribe"),
            RequireLoginWhenPurchaseTotalSubs("require_login_when_purchase_total_subs"),
            SubscribedTotalSubsByCurrentPidButCanPurchase("subscribed_total_subs_by_current_id_but_can_purchase"),
        }

        // Unpurchasable Ptv statuses. Several strings match Interactive's, e.g.
        // "scheduled_for_sale", but this SubscribedTotalSubsByOtherPidAndRequireLogin carries
        // "subscribed_total_subs_by_other_pid_and_require_login", while Interactive's carries
        // "subscribed_subs_total_by_other_pid_and_require_login".
        enum class UnPurchasableStatus(val value: String): PurchaseStatus {
            ScheduledSale("scheduled_for_sale"),
            ReadyForDownUpGrade("ready_for_down_up_grade"),
            ReadyForDownUpGradeFromOtherStore("ready_for_down_up_grade_from_other_store"),
            SubscribedFromOtherStores("subscribed_from_other_stores"),
            NotSupportedCountry("not_supported_country"),
            SubscribedTotalSubsByOtherPidAndRequireLogin("subscribed_total_subs_by_other_pid_and_require_login"),
            SubscribedTotalSubsByOtherPid("subscribed_total_subs_by_other_pid"),
            SubscribedPtvSubsByOtherPidAndRequireLogin("subscribed_ptv_subs_by_other_pid_and_require_login"),
            SubscribedPtvSubsByOtherPid("subscribed_ptv_subs_by_other_pid"),
            AlreadySubsSubscribed("already_subs_subscribed")
        }

        // isPtvSubs matches "subs" and isTotalSubs matches "total-subs"; any other type leaves
        // both false and every derived binding flag false.
        enum class Type(val value: String){
            PtvSubs("subs"),
            TotalSubs("total-subs")
        }
    }
}
