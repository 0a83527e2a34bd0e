package ar.com.lanvivel.noestassolaapp

import android.Manifest
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Bundle
import android.widget.Button
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import ar.com.lanvivel.noestassolaapp.model.Alert
import ar.com.lanvivel.noestassolaapp.repositories.AlertRepo
import ar.com.lanvivel.noestassolaapp.utils.firebaseGetAuth
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * The signed-in screen: contacts, map and donations switched by the bottom navigation, and the
 * alert button that sends the real alert.
 */
class MainActivity : AuthActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        findViewById<BottomNavigationView>(R.id.bottom_navigation).setOnNavigationItemSelectedListener { item ->
            show(when (item.itemId) {
                R.id.nav_map -> MapsFragment()
                R.id.nav_donate -> DonateFragment()
                else -> ContactsFragment()
            })
            true
        }
        findViewById<Button>(R.id.btnAlert).setOnClickListener { sendSmsMessage(false) }

        if (savedInstanceState == null) show(ContactsFragment())

        // The map and the alert read the last known location.
        if (!locationGranted()) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION), 1)
        }
    }

    private fun show(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }

    private fun locationGranted() = ContextCompat.checkSelfPermission(this,
        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    /**
     * Sends an alert with the last known location, if any, to the contacts' tokens. A test alert
     * goes to test-alerts, a real one to new-alerts.
     */
    fun sendSmsMessage(test: Boolean) {
        val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        val location = if (!locationGranted()) null
            else locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                ?: locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)

        val uid = firebaseGetAuth().currentUser!!.uid
        val alert = Alert(uid, pref.name, location?.latitude?.toString(), location?.longitude?.toString(),
            test, ArrayList(pref.getAllFilledTokens()))
        if (test) AlertRepo.sendTestAlert(uid, alert) else AlertRepo.sendAlert(uid, alert)
    }
}
