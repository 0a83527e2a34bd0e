/*
 * Manages up to five saved contact emails, the user's own name and province, and a test alert.
 * Each contact slot is a text field plus edit, clear and save buttons kept in parallel arrays
 * indexed 0 to 4. onViewCreated calls initComponents to fill those arrays and load stored values
 * from PrefManager, then calls setClickListeners to wire the buttons, and that order is required.
 * A save writes to the local prefs first and then through ContactsRepo. When the remote write
 * completes, savedOk returns the slot to read-only, and a PublicProfileRepo lookup either offers
 * an invitation or calls refreshToken.
 */
package ar.com.lanvivel.noestassolaapp

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageButton
import androidx.fragment.app.Fragment

import ar.com.lanvivel.noestassolaapp.model.PublicProfile
import ar.com.lanvivel.noestassolaapp.repositories.ContactsRepo
import ar.com.lanvivel.noestassolaapp.repositories.PublicProfileRepo
import ar.com.lanvivel.noestassolaapp.utils.PrefManager
import ar.com.lanvivel.noestassolaapp.utils.ValueEventListener
import ar.com.lanvivel.noestassolaapp.utils.firebaseGetAuth
import ar.com.lanvivel.noestassolaapp.utils.isValidEmail
import ar.com.lanvivel.noestassolaapp.utils.refreshToken
import ar.com.lanvivel.noestassolaapp.utils.refreshTokens
import ar.com.lanvivel.noestassolaapp.utils.shareInvitation
import ar.com.lanvivel.noestassolaapp.utils.hideKeyboard

import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.database.DataSnapshot

/**
 * Keys under which newInstance stores its two strings in the arguments bundle and onCreate reads
 * them back into param1 and param2.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class ContactsFragment : Fragment() {

    private var param1: String? = null
    private var param2: String? = null
    private lateinit var pref : PrefManager
    /**
     * Set in onAttach and cleared in onDetach, so it is null outside that window and the test
     * button's safe call then does nothing.
     */
    private var contextActivity: MainActivity? = null

    /**
     * The index in all four arrays is the contact slot, the same position passed to
     * pref.setContact, pref.getContact and ContactsRepo.saveContact. Entries stay null until
     * initComponents fills them.
     */
    var ets = arrayOfNulls<TextInputEditText>(5)
    var btnSaves = arrayOfNulls<Button>(5)
    var btnEdits = arrayOfNulls<Button>(5)
    var btnClears = arrayOfNulls<AppCompatImageButton>(5)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_contacts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must be built before initComponents, which reads stored contacts, name and province from
        // it.
        pref = PrefManager(context!!)

        // initComponents must run first, because the listener loops call through the arrays with
        // safe calls and would silently skip slots that are still null.
        initComponents()
        setClickListeners()




    }

    private fun setClickListeners() {
        // Each iteration captures its own position, so every edit button unlocks only its own
        // slot: it hides itself, shows clear and save, and enables the field.
        for (position in 0..4) {
            btnEdits[position]?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    btnEdits[position]?.visibility = View.GONE
                    btnClears[position]?.visibility = View.VISIBLE
                    btnSaves[position]?.visibility = View.VISIBLE
                    ets[position]?.isEnabled = true
                }
            })
        }

        for (position in 0..4) {
            btnClears[position]?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    // On confirmation the field is emptied, and the empty text is stored locally
                    // and remotely. savedOk is then called at once, without waiting for the remote
                    // write as a save does.
                    AlertDialog.Builder(context!!)
                        .setTitle("Eliminando Contacto")
                        .setMessage("Estás segura de eliminar este contacto?")
                        .setPositiveButton(
                            "Si"
                        ) { dialog, which ->
                            ets[position]?.setText("")
                            // Reads the text after setText(""), so the slot is stored as an empty
                            // string rather than removed.
                            pref.setContact(position, ets[position]?.text.toString())
                            // currentUser!! throws if no user is signed in when the dialog is
                            // confirmed.
                            ContactsRepo.saveContact( firebaseGetAuth().currentUser!!.uid, position, ets[position]?.text.toString() )
                            savedOk(position)
                        }
                        .setNegativeButton("No", null)
                        .show()

                }

            })
        }

        for (position in 0..4) {
            btnSaves[position]?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    // An invalid email stops the handler before any write, so the progress bar
                    // stays hidden and the field stays editable for correction.
                    if (!isValidEmail(ets[position]?.text.toString())) {
                        Toast.makeText(context, getText(R.string.incorrect_email), Toast.LENGTH_SHORT).show()
                        return
                    }

                    requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE

                    // The local copy is written before the remote one, so it keeps the new value
                    // even if the remote write fails.
                    pref.setContact(position, ets[position]?.text.toString())

                    // addOnCompleteListener fires on failure as well as success, so savedOk and
                    // the profile lookup run in both cases.
                    ContactsRepo.saveContact( firebaseGetAuth().currentUser!!.uid, position, ets[position]?.text.toString() )
                        .addOnCompleteListener {
                            savedOk(position)

                            // The email is read from the field again when the write completes, not
                            // captured at click time, and savedOk has just disabled the field.
                            PublicProfileRepo.queryByEmail(ets[position]?.text.toString())
                                .addListenerForSingleValueEvent(
                                    object : ValueEventListener() {
                                        override fun onDataChange(dataSnapshot: DataSnapshot) {
                                            val item = dataSnapshot.getValue(
                                                PublicProfile::class.java
                                            )
                                            // A null mapped result takes the invitation branch,
                                            // and any PublicProfile found leads to refreshToken
                                            // for this slot.
                                            if (item == null) {
                                                // No dialog once the screen has been left.
                                                if (context == null) return
                                                // The dialog is not cancelable, so it closes only
                                                // through one of its two buttons, and both hide the
                                                // progress bar.
                                                AlertDialog.Builder(context!!)
                                                    .setTitle(ets[position]?.text.toString() + " no tiene cuenta en NoEstasSola")
                                                    .setMessage("Envíale un mensaje para que instale la app y pueda recibir tus alertas")
                                                    .setPositiveButton(
                                                        "Invitar"
                                                    ) { dialog, which ->
                                                        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                                                        shareInvitation( ets[position]?.text.toString(), context!! )
                                                    }
                                                    .setNegativeButton(
                                                        "En otro momento"
                                                    ) { dialog, which ->
                                                        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                                                    }
                                                    .setCancelable(false)
                                                    .show()
                                            } else {
                                                // Receives the prefs, the saved email and the slot
                                                // index.
                                                refreshToken(pref, ets[position]?.text.toString(), position)
                                            }
                                        }
                                    }
                            )
                        }

                    // Runs right after the save is started, so the keyboard closes before the
                    // remote write finishes.
                    hideKeyboard(context!!)

                }
            })
        }

        // Unlocks the name field and province spinner and swaps the edit button for the save
        // button, which the save handler later reverses.
        requireView().findViewById<Button>(R.id.btnEditProfile).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                requireView().findViewById<TextInputEditText>(R.id.etName).isEnabled = true
                requireView().findViewById<Spinner>(R.id.spProvince).isEnabled = true
                requireView().findViewById<Button>(R.id.btnEditProfile).visibility = View.GONE
                requireView().findViewById<Button>(R.id.btnSaveProfile).visibility = View.VISIBLE
            }

        })

        requireView().findViewById<Button>(R.id.btnSaveProfile).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {

                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE

                // Name and province go to local prefs before the remote save, and the same views
                // are read again for the call below.
                pref.name = requireView().findViewById<TextInputEditText>(R.id.etName).text.toString()
                pref.province = requireView().findViewById<Spinner>(R.id.spProvince).selectedItem.toString()

                PublicProfileRepo.saveNameAndProvince( firebaseGetAuth().currentUser!!.uid,
                    requireView().findViewById<TextInputEditText>(R.id.etName).text.toString(),
                    requireView().findViewById<Spinner>(R.id.spProvince).selectedItem.toString()
                )
                    .addOnCompleteListener {
                        // The screen may have been left while the save was pending.
                        if (view == null) return@addOnCompleteListener
                        // The preceding view check means requireView cannot throw here.
                        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE

                        requireView().findViewById<Button>(R.id.btnEditProfile).visibility = View.VISIBLE
                        requireView().findViewById<Button>(R.id.btnSaveProfile).visibility = View.GONE
                        requireView().findViewById<TextInputEditText>(R.id.etName).isEnabled = false
                        requireView().findViewById<Spinner>(R.id.spProvince).isEnabled = false
                    }
            }
        })

        // A toast confirms the test alert even when contextActivity is null and nothing was sent.
        requireView().findViewById<Button>(R.id.btnTest).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                contextActivity?.sendSmsMessage(true)
                Toast.makeText(context, "Alerta de prueba enviada", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Returns one slot to its read-only state: only the edit button visible and the field
     * disabled. The progress bar uses a safe call, so it is skipped once the fragment has no view.
     * Called both after a clear is confirmed and when a save's remote write completes, and
     * refreshTokens(pref) runs on every call.
     */
    internal fun savedOk(position: Int) {
        view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
        btnSaves[position]?.visibility = View.GONE
        btnClears[position]?.visibility = View.GONE
        btnEdits[position]?.visibility = View.VISIBLE
        ets[position]?.isEnabled = false
        refreshTokens( pref )
    }


    private fun initComponents() {

        ets[0] = requireView().findViewById(R.id.etC0)
        ets[1] = requireView().findViewById(R.id.etC1)
        ets[2] = requireView().findViewById(R.id.etC2)
        ets[3] = requireView().findViewById(R.id.etC3)
        ets[4] = requireView().findViewById(R.id.etC4)

        btnEdits[0] = requireView().findViewById(R.id.btnEdit0)
        btnEdits[1] = requireView().findViewById(R.id.btnEdit1)
        btnEdits[2] = requireView().findViewById(R.id.btnEdit2)
        btnEdits[3] = requireView().findViewById(R.id.btnEdit3)
        btnEdits[4] = requireView().findViewById(R.id.btnEdit4)


        btnClears[0] = requireView().findViewById(R.id.btnClear0)
        btnClears[1] = requireView().findViewById(R.id.btnClear1)
        btnClears[2] = requireView().findViewById(R.id.btnClear2)
        btnClears[3] = requireView().findViewById(R.id.btnClear3)
        btnClears[4] = requireView().findViewById(R.id.btnClear4)

        btnSaves[0] = requireView().findViewById(R.id.btnSave0)
        btnSaves[1] = requireView().findViewById(R.id.btnSave1)
        btnSaves[2] = requireView().findViewById(R.id.btnSave2)
        btnSaves[3] = requireView().findViewById(R.id.btnSave3)
        btnSaves[4] = requireView().findViewById(R.id.btnSave4)

        // Initial state of every slot: the field holds the stored contact and is disabled, and
        // only the edit button is shown.
        for (position in 0..4) {
            ets[position]?.setText(pref.getContact(position))
            ets[position]?.isEnabled = false
            btnSaves[position]?.visibility = View.GONE
            btnClears[position]?.visibility = View.GONE
        }

        requireView().findViewById<TextInputEditText>(R.id.etName).setText(pref.name)
        requireView().findViewById<TextInputEditText>(R.id.etName).isEnabled = false

        // The stored province is restored only when it is non-blank. The adapter cast throws if
        // the layout's spinner adapter is not an ArrayAdapter.
        if (!pref.province.isBlank()) {
            val adap = requireView().findViewById<Spinner>(R.id.spProvince).adapter as ArrayAdapter<String>
            requireView().findViewById<Spinner>(R.id.spProvince).setSelection(adap.getPosition(pref.province))
        }
        // The spinner starts locked, just like the name field, until the edit button is pressed.
        requireView().findViewById<Spinner>(R.id.spProvince).isEnabled = false

        requireView().findViewById<Button>(R.id.btnSaveProfile).visibility = View.GONE

        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE

    }

    companion object {
        /**
         * Creates the fragment with both strings stored under ARG_PARAM1 and ARG_PARAM2, for
         * onCreate to read.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            ContactsFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The cast throws ClassCastException if the host is anything other than MainActivity.
        contextActivity = context as MainActivity
    }

    override fun onDetach() {
        super.onDetach()

        contextActivity = null
    }
}
