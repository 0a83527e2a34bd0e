/*
 * Launches whatever the manifest names as the launcher activity and follows where it goes in three
 * states: signed out, signed in on first run, and signed in with the intro done. Each launch
 * idles, then reads and prints the next started activity.
 */
package ar.com.lanvivel.noestassolaapp

import android.app.Activity
import android.content.Intent
import ar.com.lanvivel.noestassolaapp.intro.IntroActivity
import ar.com.lanvivel.noestassolaapp.utils.PrefManager
import com.firebase.ui.auth.AuthUI
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The README's start command: launches the manifest's launcher activity as Android would, signed
 * out and then signed in, and prints the screen that each launch reaches.
 */
@RunWith(RobolectricTestRunner::class)
class StartAppTest {

    @Before
    fun setUp() = resetServices()

    private fun launch(label: String): Intent {
        val app = RuntimeEnvironment.getApplication()
        // The launcher is looked up from the package, so the test follows manifest changes without
        // naming the class.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(Class.forName(launcher.component!!.className)
            .asSubclass(Activity::class.java), launcher).setup().get()
        idle()
        val next = shadowOf(app).nextStartedActivity
        // The sign-in request has no component, only an action, so its action is printed instead.
        val screen = next.component?.shortClassName ?: next.action
        println("$label: ${activity.javaClass.simpleName} opens $screen")
        return next
    }

    @Test
    fun launcherSignsInThenOpensIntroThenMain() {
        val signIn = launch("Signed out")
        assertEquals(AuthUI.ACTION_SIGN_IN, signIn.action)
        // The providers are recorded by id, Google and then email/password, in that order.
        assertEquals(listOf("google.com", "password"), signIn.getStringArrayListExtra(AuthUI.EXTRA_PROVIDERS))

        signIn()
        assertEquals(IntroActivity::class.java.name, launch("Signed in, first run").component!!.className)
        // The missing public profile was created.
        assertEquals(mapOf("email" to "ana@example.com", "description" to "Usuaria de No Estás Sola",
            "versionDatos" to 1L), stored("public-profiles/uid-ana"))

        // Marking the intro as done is what sends the next launch to MainActivity.
        PrefManager(RuntimeEnvironment.getApplication()).showIntro = false
        val main = launch("Signed in, intro done")
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // Builds MainActivity from the launcher's intent to check that it opens for this user
        // without crashing.
        Robolectric.buildActivity(MainActivity::class.java, main).setup()
        println("MainActivity is open")
    }
}
