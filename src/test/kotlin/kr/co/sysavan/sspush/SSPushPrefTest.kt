/*
 * Exercises SSPushPref against Robolectric's real SharedPreferences. It covers the typed Prop
 * objects and the static getPref/setPref calls, the name of the backing file, whether set reports
 * a change, and the error for an unsupported type. setUp points SSEnv.appContext at the test
 * application before every test, since SSEnv requires it to be set before SSPushPref is first
 * used.
 */
package kr.co.sysavan.sspush

import android.content.Context
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// prefs is cached for the whole sandbox, so stored values carry over between tests: each test
// uses values that don't depend on a fresh store.
@RunWith(RobolectricTestRunner::class)
class SSPushPrefTest {
    private lateinit var context: Context

    @Before
    fun setUp() {
        context = RuntimeEnvironment.getApplication()
        SSEnv.appContext = context
    }

    @Test
    fun propsAndStaticCallsStoreInThePreferencesFile() {
        // nanoTime makes the stored values new on every run, so a value left over from another
        // test can't make the asserts pass.
        val stamp = System.nanoTime()
        SSPushPref.pushEnabled.set(true)
        SSPushPref.lastSyncTime.set(stamp)
        SSPushPref.campaignId.set("c-$stamp")
        SSPushPref.setPrefInt("count", 7)

        assertTrue(SSPushPref.pushEnabled.get(false))
        assertEquals(stamp, SSPushPref.lastSyncTime.get(0L))
        assertEquals("c-$stamp", SSPushPref.getPref("campaign_id_int"))
        assertEquals(7, SSPushPref.getPrefInt("count", 0))
        // Reads the file directly to pin its name and the keys last_sync_time and campaign_id_int
        // that the props write to.
        val file = context.getSharedPreferences("kr.co.sysavan.sspush", Context.MODE_PRIVATE)
        assertEquals(stamp, file.getLong("last_sync_time", 0L))
        assertEquals("c-$stamp", file.getString("campaign_id_int", null))
    }

    @Test
    fun setReturnsTrueOnlyWhenTheValueChanges() {
        val n = System.nanoTime()
        // Negating the current value guarantees that the first set changes it, whatever earlier
        // tests stored.
        val flipped = !SSPushPref.adAllowed.get(false)
        // Each pair is [first set, repeated set]: the first stores a new value and returns true,
        // and the identical repeat returns false.
        assertEquals(listOf(true, false), List(2) { SSPushPref.membershipRgToken.set("t$n") })
        assertEquals(listOf(true, false), List(2) { SSPushPref.adAllowed.set(flipped) })
        assertEquals(listOf(true, false), List(2) { SSPushPref.setPrefInt("int", n.toInt()) })
        assertEquals(listOf(true, false), List(2) { SSPushPref.pinkfongUserId.set(n) })
        // 3e7 is above 2^24, where value + 1 rounds back to value
        assertEquals(listOf(true, false), List(2) { SSPushPref.setPrefFloat("float", 3e7f) })
    }

    @Test
    fun stringGetIgnoresItsDefault() {
        assertEquals("", SSPushPref.Prop<String>("never_stored", String::class).get("fallback"))
    }

    @Test(expected = UnsupportedOperationException::class)
    fun unsupportedPropTypeThrows() {
        SSPushPref.Prop<Double>("double", Double::class).set(1.0)
    }
}
