/*
 * Checks the donate tab: each of three amount buttons starts an ACTION_VIEW intent to a checkout
 * address whose pref_id ends in that amount. nextStartedActivity consumes one started intent per
 * call, so each loop pass sees only its own button's intent.
 */
package ar.com.lanvivel.noestassolaapp

import android.content.Intent
import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DonateFragmentTest {

    @Before
    fun setUp() = resetServices()

    @Test
    fun eachButtonOpensItsCheckout() {
        val activity = startMain()
        activity.openTab(R.id.nav_donate)
        for ((button, amount) in listOf(R.id.btn100 to 100, R.id.btn500 to 500, R.id.btn1000 to 1000)) {
            activity.findViewById<Button>(button).performClick()
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals("https://www.mercadopago.com/mla/checkout/start?pref_id=PREF_ID_$amount", intent.dataString)
        }
    }
}
