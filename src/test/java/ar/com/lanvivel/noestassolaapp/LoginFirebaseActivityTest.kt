/*
 * Tests how LoginFirebaseActivity handles the result of the sign-in request it starts on creation.
 * answerSignIn builds the activity and takes that request. For RESULT_OK only, it signs uid-ana
 * in. It then feeds back the result code, with the IdpResponse turned into an intent. Outcomes are
 * checked through the database, the next started activity, dialogs and toasts.
 */
package ar.com.lanvivel.noestassolaapp

import android.app.Activity
import android.widget.TextView
import ar.com.lanvivel.noestassolaapp.intro.IntroActivity
import ar.com.lanvivel.noestassolaapp.utils.LoginFirebaseActivity
import com.firebase.ui.auth.IdpResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** What the sign-in screen answers, as the launcher receives it. */
@RunWith(RobolectricTestRunner::class)
class LoginFirebaseActivityTest {

    @Before
    fun setUp() = resetServices()

    private fun answerSignIn(resultCode: Int, response: IdpResponse?): LoginFirebaseActivity {
        val activity = Robolectric.buildActivity(LoginFirebaseActivity::class.java).setup().get()
        val signIn = shadowOf(activity).nextStartedActivityForResult
        // Signing in before the result is delivered means the activity finds a current user when
        // it handles RESULT_OK.
        if (resultCode == Activity.RESULT_OK) signIn()
        shadowOf(activity).receiveResult(signIn.intent, resultCode, response?.toIntent())
        idle()
        return activity
    }

    @Test
    fun signInWithValidEmailSavesItAndOpensIntro() {
        val activity = answerSignIn(Activity.RESULT_OK, IdpResponse("ana@example.com"))
        assertEquals("ana@example.com", stored("public-profiles/uid-ana/email"))
        assertEquals(IntroActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun signInWithoutValidEmailAsksForOne() {
        answerSignIn(Activity.RESULT_OK, IdpResponse(null))
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Necesitamos tu email para continuar",
            dialog.findViewById<TextView>(android.R.id.message).text.toString())
        // Without an email, nothing is written under public-profiles.
        assertNull(stored("public-profiles"))
    }

    @Test
    fun cancelledAndFailedSignInShowTheirToasts() {
        // A cancel with no response and a failure that carries an error each get their own toast.
        // The second call builds a fresh activity.
        answerSignIn(Activity.RESULT_CANCELED, null)
        assertEquals("No se pudo iniciar sesión", ShadowToast.getTextOfLatestToast())
        answerSignIn(Activity.RESULT_CANCELED, IdpResponse(null, RuntimeException("network")))
        assertEquals("Ocurrió un error al iniciar sesión, vuelve a intentarlo", ShadowToast.getTextOfLatestToast())
    }
}
