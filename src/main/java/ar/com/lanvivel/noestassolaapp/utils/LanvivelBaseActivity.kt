/*
 * Gives every activity that extends this class a PrefManager, which is rebuilt in each onStart and
 * can only be read after onStart.
 */
package ar.com.lanvivel.noestassolaapp.utils

import androidx.appcompat.app.AppCompatActivity

abstract class LanvivelBaseActivity : AppCompatActivity() {
    
    lateinit var pref: PrefManager
    
    override fun onStart() {
        super.onStart()
    
        pref = PrefManager(this)
    }
}
