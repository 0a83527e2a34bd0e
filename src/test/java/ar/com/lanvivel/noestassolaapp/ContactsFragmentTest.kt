/*
 * Robolectric tests for the contacts and profile screen that MainActivity shows first, driven
 * through views found by id. Each test resets services and opens MainActivity as uid-ana through
 * startMain. It then clicks buttons, runs the main looper so database callbacks land, and checks
 * both PrefManager and the database through stored. Contact slots use numbered ids such as
 * btnEdit2 and etC2.
 */
package ar.com.lanvivel.noestassolaapp

import android.view.View
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import ar.com.lanvivel.noestassolaapp.utils.PrefManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The contacts and profile screen, as MainActivity shows it first. */
@RunWith(RobolectricTestRunner::class)
class ContactsFragmentTest {

    private lateinit var activity: MainActivity
    private lateinit var pref: PrefManager

    @Before
    fun setUp() {
        resetServices()
        activity = startMain()
        pref = PrefManager(activity)
    }

    /**
     * Clicks, then idles, so the fragment's asynchronous database reads and writes finish before
     * any assertion runs.
     */
    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    private fun field(id: Int) = activity.findViewById<EditText>(id)

    @Test
    fun testButtonSendsATestAlert() {
        click(R.id.btnTest)
        // The test alert is pushed under a generated key, so the test takes the single child of
        // test-alerts/uid-ana. single() also fails if the button wrote twice.
        val alert = (stored("test-alerts/uid-ana") as Map<*, *>).values.single() as Map<*, *>
        assertEquals(true, alert["test"])
        assertEquals("uid-ana", alert["UID"])
    }

    @Test
    fun savedContactGetsTheTokenOfItsAccountAndClearingEmptiesIt() {
        // Seeds a public profile whose email matches the contact, so saving the contact can look
        // up its tokenMain.
        FirebaseDatabase.getInstance().getReference("public-profiles/uid-mama")
            .setValue(mapOf("email" to "mama@example.com", "tokenMain" to "token-mama"))
        click(R.id.btnEdit2)
        field(R.id.etC2).setText("mama@example.com")
        click(R.id.btnSave2)
        assertEquals("mama@example.com", pref.getContact(2))
        assertEquals("mama@example.com", stored("contacts/uid-ana/contact2"))
        assertEquals("token-mama", pref.getContactToken(2))
        // Saving locks the field again until the next edit click.
        assertFalse(field(R.id.etC2).isEnabled)

        click(R.id.btnEdit2)
        click(R.id.btnClear2)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("", pref.getContact(2))
        assertEquals("", stored("contacts/uid-ana/contact2"))
    }

    @Test
    fun invalidContactEmailIsNotStored() {
        click(R.id.btnEdit0)
        field(R.id.etC0).setText("mama@")
        click(R.id.btnSave0)
        // An address with nothing after the @ is rejected with a toast before anything is written,
        // so the contacts node stays absent.
        assertEquals("El email no es válido", ShadowToast.getTextOfLatestToast())
        assertEquals("", pref.getContact(0))
        assertNull(stored("contacts"))
    }

    @Test
    fun profileIsEditedThenSavedAndLocked() {
        click(R.id.btnEditProfile)
        assertTrue(field(R.id.etName).isEnabled)
        field(R.id.etName).setText("Ana")
        // Position 20 of the province spinner is expected to be Santa Fe.
        activity.findViewById<Spinner>(R.id.spProvince).setSelection(20)
        click(R.id.btnSaveProfile)
        assertEquals("Ana", pref.name)
        assertEquals("Santa Fe", pref.province)
        // The profile holds only name and province because resetServices emptied the database and
        // no email was seeded.
        assertEquals(mapOf("name" to "Ana", "province" to "Santa Fe"), stored("public-profiles/uid-ana"))
        assertFalse(field(R.id.etName).isEnabled)
        assertFalse(activity.findViewById<Spinner>(R.id.spProvince).isEnabled)
    }

    @Test
    fun leavingTheScreenBeforeTheSavesAnswerKeepsThemAndDoesNotCrash() {
        click(R.id.btnEditProfile)
        field(R.id.etName).setText("Ana")
        click(R.id.btnEdit1)
        field(R.id.etC1).setText("tia@example.com")
        // performClick without idle leaves both saves pending. The tab change below then replaces
        // the fragment before their answers arrive, and the final idle delivers them to a fragment
        // that is no longer shown.
        activity.findViewById<View>(R.id.btnSaveProfile).performClick()
        activity.findViewById<View>(R.id.btnSave1).performClick()
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.nav_donate
        activity.supportFragmentManager.executePendingTransactions()
        idle()
        assertEquals("tia@example.com", stored("contacts/uid-ana/contact1"))
        assertEquals("Ana", stored("public-profiles/uid-ana/name"))
    }
}
