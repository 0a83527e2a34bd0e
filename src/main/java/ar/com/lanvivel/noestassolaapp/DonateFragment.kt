/*
 * Shows a donation screen with three buttons, each opening a Mercado Pago checkout page in
 * whatever app handles ACTION_VIEW for that URL. Buttons are wired in onViewCreated, after
 * onCreateView has inflated the layout. The newInstance factory stores two strings in the
 * arguments bundle, which onCreate reads back into param1 and param2; arguments survive the
 * fragment being recreated, unlike constructor parameters.
 */
package ar.com.lanvivel.noestassolaapp

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A [Fragment] with buttons that open the donation checkout links.
 */
class DonateFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments is null when the fragment was built with the plain constructor instead of
        // newInstance, leaving both fields null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_donate, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // btn100, btn500 and btn1000 map to goto100, goto500 and goto1000; the three target URLs
        // differ only in their pref_id query value.
        requireView().findViewById<Button>(R.id.btn100).setOnClickListener {
            goto100()
        }
        requireView().findViewById<Button>(R.id.btn500).setOnClickListener {
            goto500()
        }
        requireView().findViewById<Button>(R.id.btn1000).setOnClickListener {
            goto1000()
        }
    }

    private fun goto500() {
        // startActivity throws ActivityNotFoundException if no installed app can open the URL.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.mercadopago.com/mla/checkout/start?pref_id=PREF_ID_500"))
        startActivity(intent)
    }
    private fun goto1000() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.mercadopago.com/mla/checkout/start?pref_id=PREF_ID_1000"))
        startActivity(intent)
    }
    private fun goto100() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.mercadopago.com/mla/checkout/start?pref_id=PREF_ID_100"))
        startActivity(intent)
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * DonateFragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment DonateFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
                DonateFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, param1)
                        putString(ARG_PARAM2, param2)
                    }
                }
    }
}
