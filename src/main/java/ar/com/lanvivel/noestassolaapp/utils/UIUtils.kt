/*
 * Holds UI helpers to dismiss the soft keyboard and to open a share chooser with an invitation
 * text.
 */
package ar.com.lanvivel.noestassolaapp.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager

import ar.com.lanvivel.noestassolaapp.R

fun hideKeyboard(activity: Context) {
    // Contexts that are not an Activity are ignored silently.
    if (activity is Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val currentFocus = activity.currentFocus
        // When nothing has focus, a new unattached View supplies the token instead.
        imm.hideSoftInputFromWindow((currentFocus ?: View(activity)).windowToken, 0)
    }
}

fun shareInvitation(email: String, context: Context) {

    val sharingIntent = Intent()
    sharingIntent.action = Intent.ACTION_SEND
    // The ":email" and ":link" placeholders in the string resource are replaced literally.
    sharingIntent.putExtra(
            Intent.EXTRA_TEXT,
            context.getString(R.string.invitation__message)
                    .replace(":email", email)
                    .replace(":link", "http://invite.example")

    )
    sharingIntent.type = "text/plain"
    context.startActivity(
            Intent.createChooser(sharingIntent, "No Estas Sola")
    )
}
