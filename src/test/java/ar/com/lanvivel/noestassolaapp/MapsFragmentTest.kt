/*
 * Checks what MapsFragment draws and where it centres once its map is ready. The private callback
 * field is read by reflection and called with a Mockito GoogleMap. CameraUpdateFactory's static
 * methods are mocked so the camera target can be captured.
 */
package ar.com.lanvivel.noestassolaapp

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.ArgumentCaptor
import org.mockito.Mockito
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Google Play services is not here, so the map never gets ready by itself: the test hands
 * MapsFragment's own callback a test double of GoogleMap.
 */
@RunWith(RobolectricTestRunner::class)
class MapsFragmentTest {

    @Before
    fun setUp() = resetServices()

    @Test
    fun mapShowsThePlacesAndCentresOnTheNewestFix() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val activity = startMain()
        activity.openTab(R.id.nav_map)
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.container) as MapsFragment
        // Reflection ties this test to the field's name; renaming callback in MapsFragment breaks
        // it here.
        val callback = MapsFragment::class.java.getDeclaredField("callback")
            .apply { isAccessible = true }.get(fragment) as OnMapReadyCallback
        val locations = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        fun fix(provider: String, time: Long, lat: Double) =
            locations.setLastKnownLocation(provider, Location(provider).apply { latitude = lat; longitude = -60.6; this.time = time })

        Mockito.mockStatic(CameraUpdateFactory::class.java).use { factory ->
            fun centreAfterMapReady(): LatLng {
                val map = Mockito.mock(GoogleMap::class.java)
                callback.onMapReady(map)
                val markers = ArgumentCaptor.forClass(MarkerOptions::class.java)
                // 28 places are expected as markers, one of them titled with a name, phone and
                // street.
                Mockito.verify(map, Mockito.times(28)).addMarker(markers.capture())
                assertTrue(markers.allValues.any { it.title == "Comercio 27  - 5550127 (Bulevar Ejemplo 1855)" })
                val centre = ArgumentCaptor.forClass(LatLng::class.java)
                factory.verify { CameraUpdateFactory.newLatLngZoom(centre.capture(), Mockito.eq(16.0f)) }
                // Clears the recorded static calls so the next check sees only its own
                // newLatLngZoom.
                factory.clearInvocations()
                return centre.value
            }

            // With no fix from either provider, the map centres on a fixed default point.
            assertEquals(LatLng(-32.947292, -60.673468), centreAfterMapReady())
            fix(LocationManager.NETWORK_PROVIDER, 2000, -32.1)
            fix(LocationManager.GPS_PROVIDER, 1000, -32.2)
            // The network fix at time 2000 is newer than the GPS fix at 1000, so the network fix
            // wins. The choice goes by fix time, not by provider.
            assertEquals(LatLng(-32.1, -60.6), centreAfterMapReady())
            fix(LocationManager.GPS_PROVIDER, 3000, -32.3)
            // A GPS fix at time 3000 is now the newest and takes over.
            assertEquals(LatLng(-32.3, -60.6), centreAfterMapReady())
        }
    }
}
