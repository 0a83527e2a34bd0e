/*
 * Robolectric tests for IntroActivity's pages, opened for the signed-in user uid-ana. Fields and
 * buttons on the profile and first-contact pages are reached by id. Results are read back from
 * PrefManager, the database, toasts, dialogs and started activities.
 */
package ar.com.lanvivel.noestassolaapp

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import ar.com.lanvivel.noestassolaapp.intro.IntroActivity
import ar.com.lanvivel.noestassolaapp.utils.PrefManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The first-run pages, as LoginFirebaseActivity opens them for a signed-in user. */
@RunWith(RobolectricTestRunner::class)
class IntroActivityTest {

    private lateinit var activity: IntroActivity
    private lateinit var pref: PrefManager

    @Before
    fun setUp() {
        resetServices()
        signIn()
        activity = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        // Jumps to index 3, the first-contact page. ViewPager's default offscreen limit of one
        // keeps pages 2 to 4 built, which covers both the profile page and this one.
        activity.findViewById<ViewPager>(R.id.screen_viewpager).currentItem = 3
        idle()
        pref = PrefManager(activity)
    }

    /**
     * Types into a field, presses the save button and idles, so the database write and any toast
     * are done before the assertions.
     */
    private fun save(field: Int, text: String, button: Int) {
        activity.findViewById<EditText>(field).setText(text)
        activity.findViewById<Button>(button).performClick()
        idle()
    }

    @Test
    fun profilePageSavesNameAndProvince() {
        // Position 5 of the province spinner is expected to be Córdoba.
        activity.findViewById<Spinner>(R.id.spProvince).setSelection(5)
        save(R.id.etPublicProfileName, "Ana", R.id.btnSavePersonalIntro)
        assertEquals("Ana", pref.name)
        assertEquals("Córdoba", pref.province)
        assertEquals(mapOf("name" to "Ana", "province" to "Córdoba"), stored("public-profiles/uid-ana"))

        save(R.id.etPublicProfileName, "Ana Valentina", R.id.btnSavePersonalIntro)
        // "Ana Valentina" is 13 characters, over the limit of 11, so it is rejected and the stored
        // name stays "Ana".
        assertEquals("El nombre no puede tener más de 11 letras", ShadowToast.getTextOfLatestToast())
        assertEquals("Ana", pref.name)
    }

    @Test
    fun firstContactPageSavesContactAndInvitesWhenItHasNoAccount() {
        save(R.id.etContactIntro, "sin arroba", R.id.btnSaveIntro)
        assertEquals("El email no es válido", ShadowToast.getTextOfLatestToast())
        // An invalid email leaves no contacts node at all.
        assertNull(stored("contacts"))

        save(R.id.etContactIntro, "mama@example.com", R.id.btnSaveIntro)
        assertEquals("mama@example.com", pref.getContact(0))
        assertEquals("mama@example.com", stored("contacts/uid-ana/contact0"))

        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // No public profile holds this email in the emptied database, so saving offers an
        // invitation. Accepting it starts a chooser whose wrapped intent carries the message text.
        val chooser = shadowOf(activity).nextStartedActivity
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.contains("mama@example.com") && text.contains("http://invite.example"))
        // The message's :email and :link placeholders must all have been replaced.
        assertFalse(text.contains(":email") || text.contains(":link"))
    }

    @Test
    fun lastPageEndsTheIntroAndOpensMain() {
        activity.findViewById<Button>(R.id.btnNext).performClick()
        // From index 3, one click reaches the last page, 4, without finishing; the next click ends
        // the intro.
        assertEquals(4, activity.findViewById<ViewPager>(R.id.screen_viewpager).currentItem)
        assertFalse(activity.isFinishing)
        activity.findViewById<Button>(R.id.btnNext).performClick()
        assertFalse(pref.showIntro)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
