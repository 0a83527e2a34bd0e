/*
 * Tests MainActivity's bottom-navigation tabs, its alert button and what signing out does. Each
 * test starts from resetServices and opens MainActivity as uid-ana through startMain.
 */
package ar.com.lanvivel.noestassolaapp

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.widget.Button
import ar.com.lanvivel.noestassolaapp.utils.LoginFirebaseActivity
import ar.com.lanvivel.noestassolaapp.utils.PrefManager
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun setUp() = resetServices()

    @Test
    fun bottomNavigationShowsEachScreen() {
        val activity = startMain()
        // Reads the class of the fragment now in the container. Each openTab idles, so the replace
        // transaction has already run.
        fun shown() = activity.supportFragmentManager.findFragmentById(R.id.container)!!.javaClass
        assertEquals(ContactsFragment::class.java, shown())
        for ((item, screen) in listOf(R.id.nav_map to MapsFragment::class.java,
                R.id.nav_donate to DonateFragment::class.java, R.id.nav_contacts to ContactsFragment::class.java)) {
            activity.openTab(item)
            assertEquals(screen, shown())
        }
    }

    @Test
    fun alertButtonSendsTheAlertWithLocationAndTokens() {
        val app = RuntimeEnvironment.getApplication()
        // Only fine location is granted, which is the permission locationGranted checks before
        // sendSmsMessage reads the last known fixes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = -32.95; longitude = -60.64; time = 1000 }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
        // The token is saved in slot 1, yet the expected tokens map has key "0". Only filled
        // tokens are sent, re-indexed from zero.
        PrefManager(app).apply { name = "Ana"; setContactToken(1, "token-mama") }

        val before = System.currentTimeMillis()
        startMain().findViewById<Button>(R.id.btnAlert).performClick()
        val alerts = stored("new-alerts/uid-ana") as Map<*, *>
        val alert = alerts.values.single() as MutableMap<*, *>
        // The time field is set when the alert is sent. It is checked against a clock read taken
        // before the click, then removed so the remaining fields can be compared exactly.
        assertTrue(alert.remove("time") as Long >= before)
        // Coordinates travel as strings: latitude -32.95 becomes "-32.95" through toString.
        assertEquals(mapOf("name" to "Ana", "lat" to "-32.95", "lon" to "-60.64", "UID" to "uid-ana",
            "tokens" to mapOf("0" to "token-mama"), "test" to false), alert)
    }

    @Test
    fun signOutClearsDataAndReturnsToSignIn() {
        val activity = startMain()
        PrefManager(activity).setContact(0, "mama@example.com")
        val file = File(activity.filesDir, "kept.txt").apply { writeText("x") }

        // Signing out, with no further call, is expected to clear preferences, delete files in
        // filesDir and return to LoginFirebaseActivity. So the activity must react to the change
        // in auth state itself.
        FirebaseAuth.getInstance().signOut()
        assertEquals("", PrefManager(activity).getContact(0))
        assertFalse(file.exists())
        assertEquals(LoginFirebaseActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
