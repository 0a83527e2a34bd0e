/*
 * Moves a Firebase user from sign-in into the app. onCreate either sends a user who already has a
 * Firebase session straight to startApp, or launches the FirebaseUI sign-in flow. That flow's
 * result returns through onActivityResult into startApp with newUser true. For a new user,
 * startApp saves a valid email to the public profile, or asks for one in a dialog that loops back
 * into startApp with the typed address. checkNStart then reads the profile once, creates it if it
 * is missing, opens IntroActivity or MainActivity and finishes this screen.
 */
package ar.com.lanvivel.noestassolaapp.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import ar.com.lanvivel.noestassolaapp.MainActivity
import ar.com.lanvivel.noestassolaapp.R
import ar.com.lanvivel.noestassolaapp.intro.IntroActivity
import ar.com.lanvivel.noestassolaapp.model.PublicProfile
import ar.com.lanvivel.noestassolaapp.repositories.PublicProfileRepo

import com.firebase.ui.auth.AuthUI
import com.firebase.ui.auth.IdpResponse
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

/**
 * Entry screen: a signed-in Firebase user goes straight on to the app (checkNStart), otherwise the
 * FirebaseUI sign-in flow is launched.
 */
class LoginFirebaseActivity : LanvivelBaseActivity() {

    private val TAG = this.javaClass.simpleName

    /**
     * Tags the sign-in launch so onActivityResult can match its result; results with any other
     * request code are ignored.
     */
    private val RC_SIGN_IN = 123

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val currentUser = FirebaseAuth.getInstance().currentUser

        // A session that survived from an earlier launch skips the sign-in UI, and newUser false
        // skips the email check too.
        if (currentUser != null) {
            startApp(null, false)

        } else {

            // Choose authentication providers
            val providers = arrayListOf(

                    AuthUI.IdpConfig.GoogleBuilder().build(),
                    AuthUI.IdpConfig.EmailBuilder().build()
            )

            // The outcome of this flow comes back to onActivityResult under RC_SIGN_IN.
            startActivityForResult(
                    AuthUI.getInstance()
                            .createSignInIntentBuilder()
                            .setAvailableProviders(providers)
                            .setTheme(R.style.LoginTheme)
                            .setLogo(R.drawable.isologotipo_prop_a_min2)
                            .setIsSmartLockEnabled(false)
                            .setTosAndPrivacyPolicyUrls("http://www.app-terms.example", "http://www.app-terms.example")
                            .build(),
                    RC_SIGN_IN)
        }
    }

    /**
     * email is either the address the provider returned or the one typed into the invalidEmail
     * dialog; newUser decides whether that address must be checked and stored before going on.
     */
    fun startApp(
            email: String?,
            newUser: Boolean
    ){
        if(newUser) {
            val currentUser = FirebaseAuth.getInstance().currentUser
            // A new user reaches the app only after a valid email has been saved to the
            // public profile. An invalid or null email opens the prompt instead.
            if (email != null && isValidEmail(email)) {
                // The !! throws if no user is signed in at this point. checkNStart runs only after
                // the email write succeeds.
                PublicProfileRepo.saveEmail(currentUser!!.uid, email)
                        .addOnSuccessListener {
                            checkNStart()
                        }.addOnFailureListener {
                            // On failure the user stays on this screen with only a toast, and no
                            // new attempt is started.
                            Toast.makeText(this, "Ocurrió un error vuelve a intentarlo", Toast.LENGTH_SHORT).show()
                    }
            } else {
                invalidEmail(currentUser, newUser)
            }
        } else {
            checkNStart()
        }
    }

    /**
     * Without a user there is nothing to attach an email to, so the session is cleared and sign-in
     * must start over.
     */
    private fun invalidEmail(fuser: FirebaseUser?, newUser: Boolean) {
        if(fuser != null) {

            val dialog = AlertDialog.Builder(this)
            dialog.setMessage(R.string.log_aut_invalid_mail)
            val input = EditText(this)
            input.inputType = InputType.TYPE_CLASS_TEXT
            dialog.setView(input)
            dialog.setPositiveButton(android.R.string.ok) { _, _ ->
                val email = input.text.toString()
                // addOnCompleteListener fires on success and on failure alike. startApp then
                // checks the typed text again, so an invalid entry such as "abc" opens this dialog
                // again.
                fuser.updateEmail(email).addOnCompleteListener {
                    startApp(email, newUser)
                }
            }


            dialog.show()
        } else {
            Toast.makeText(this, getString(R.string.auth_failed), Toast.LENGTH_LONG).show()
            FirebaseAuth.getInstance().signOut()
        }

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN) {
            val response = IdpResponse.fromResultIntent(data)

            // Successfully signed in
            if (resultCode == Activity.RESULT_OK) {

                // Every successful FirebaseUI sign-in, returning accounts included, passes newUser
                // true, so the email check always follows the UI flow.
                startApp(response!!.email, true)

            } else {
                // Sign in failed
                if (response == null) {
                    // A null response carries no error object, so only a generic message is shown
                    // and logged.
                    Toast.makeText(this, getString(R.string.auth_failed), Toast.LENGTH_LONG).show()
                    Zlog.w(TAG, "Sign-in error")
                } else {
                    Toast.makeText(this, getString(R.string.log_aut_error_message), Toast.LENGTH_LONG).show()
                    Zlog.w(TAG, "response not ok", response.error)
                }


            }
        }
    }

    /**
     * The read happens once and asynchronously; the screen stays until onDataChange navigates. The
     * !! assumes a user is still signed in.
     */
    private fun checkNStart() {
        val uid = firebaseGetAuth().currentUser!!.uid

        PublicProfileRepo.ref(uid).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                val pp = snapshot.getValue(PublicProfile::class.java)
                // A profile is only built when none is stored, so an existing profile is never
                // overwritten here.
                if(pp == null) {
                    writeLoggedinUser(this@LoginFirebaseActivity)
                    createPublicProfile()
                }
                checkServices()
                // Both branches call finish(), so Back from the next screen does not return to
                // login.
                if (pref.showIntro) {
                    val intent = Intent(this@LoginFirebaseActivity, IntroActivity::class.java)
                    startActivity(intent)
                    finish()
                } else {
                    val intent = Intent(this@LoginFirebaseActivity, MainActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {}
        })


    }

    /**
     * Starts from Factory defaults and copies fields from the Firebase user. Nothing is written
     * unless the account email is valid, so a user without one gets no profile from this call.
     */
    private fun createPublicProfile() {
        val profile = PublicProfile.Factory.create()
        val currentUser = FirebaseAuth.getInstance().currentUser!!

        val email = currentUser.email
        val nic = currentUser.displayName
        val photo = currentUser.photoUrl?.toString()

        //user can be register with more than one account//
        //so we have to check them for names and account.
        if (email != null && isValidEmail(email)) {
            profile.email = email
            if (nic != null) {
                profile.name = nic
            }
            if (photo != null) {
                for (userInfo in currentUser.providerData) {
                    // Id of the provider (ex: google.com)
                    val providerId = userInfo.providerId
                    println(providerId)
                    if (userInfo.providerId == this.getString(R.string.spl_goog_link)) {
                    }
                }
            }
            // The photo is assigned even when null, which leaves the field unset.
            profile.photo = photo
            // This write replaces the one of writeLoggedinUser, so it carries its fields too.
            profile.description = getString(R.string.pro_profile_description)
            profile.versionDatos = 1
            val ref = PublicProfileRepo.ref(currentUser.uid)
            // The write is not awaited; checkNStart moves on to navigation right after calling
            // this.
            ref.setValue(profile)
        }

    }

    /**
     * Compares the class name against each running service reported by ActivityManager and returns
     * true on the first match.
     */
    private fun isMyServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    private fun checkServices() {
    }

}
