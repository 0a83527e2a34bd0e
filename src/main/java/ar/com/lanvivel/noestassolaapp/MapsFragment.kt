/*
 * Shows a Google map with 27 fixed places as titled markers, then centers the camera on the
 * device's most recent known location. onViewCreated fetches the LocationManager and asks the
 * child SupportMapFragment for the map; when the map is ready, the callback adds the markers and
 * calls getLastBestLocation, which picks between the GPS and network fixes by timestamp. The
 * LocationManager must be assigned before getMapAsync so the callback can read it. With no fix at
 * all, the camera falls back to a fixed coordinate, at zoom 16.
 */
package ar.com.lanvivel.noestassolaapp

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import ar.com.lanvivel.noestassolaapp.model.Place
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

class MapsFragment : Fragment() {
    private lateinit var locationManager: LocationManager

    /**
     * Runs once when the map is ready. The Sydney camera move is overridden by the final move to
     * myLocation, so the map ends centered on the device or fallback position while the Sydney
     * marker stays on the map.
     */
    private val callback = OnMapReadyCallback { googleMap ->
        /**
         * Manipulates the map once available.
         * This callback is triggered when the map is ready to be used.
         * Adds a marker near Sydney, Australia, a marker for each place in the list,
         * and centers the camera on the last known location.
         */
        val list = arrayOfNulls<Place>(27)
                list[0] = Place(-32.9486409, -60.641607, "Comercio 1", "5550101", "Calle Ejemplo 1299")
                list[1] = Place(-32.9487118, -60.6412109, "Comercio 2", "5550102", "Calle Ejemplo 1275")
                list[2] = Place(-32.9487499, -60.640930, "Comercio 3", "5550103", "Calle Ejemplo 1261")
                list[3] = Place(-32.9488039, -60.640761799999990, "Comercio 4", "5550104","Calle Ejemplo 1243")
                list[4] = Place(-32.9488165, -60.640700200000000, "Comercio 5", "5550105","Calle Ejemplo 1235")
                list[5] = Place(-32.9488157, -60.640634700000010, "Comercio 6", "5550106","Calle Ejemplo 1227")
                list[6] = Place(-32.9488400, -60.640445799999990, "Comercio 7", "5550107","Calle Ejemplo 1209")
                list[7] = Place(-32.9488650, -60.640375999999990, "Comercio 8", "5550108","Calle Ejemplo 1205")
                list[8] = Place(-32.9496296, -60.640358090000000, "Comercio 2", "5550109","Avenida Ejemplo 1069")
                list[9] = Place(-32.9484293, -60.641724800000000, "Comercio 10", "5550110","Calle Ejemplo 1308")
                list[10] = Place(-32.9485640, -60.641054000000000, "Comercio 11", "5550111","Calle Ejemplo 1256")
                list[11] = Place(-32.9486560, -60.640524000000010, "Comercio 12", "5550112","Calle Ejemplo 1234")
                list[12] = Place(-32.9486570, -60.640601200000000, "Comercio 13", "5550113","Calle Ejemplo 1232")
                // Entries 13 to 15, 16 and 17, 18 to 20, and 22 to 24 share coordinates, so their
                // markers sit on the same spot.
                list[13] = Place(-32.9485090, -60.640345900000000, "Comercio 14 ", "5550114","Calle Ejemplo 1220")
                list[14] = Place(-32.9485090, -60.640345900000000, "Comercio 15", "5550115","Calle Ejemplo 1220 local 14")
                list[15] = Place(-32.9485090, -60.640345900000000, "Comercio 16", "5550116","Calle Ejemplo 1220 local 12")
                list[16] = Place(-32.9469003, -60.639615199999990, "Comercio 17", "comercio@example","Galeria Ejemplo II local 27")
                list[17] = Place(-32.9469003, -60.639615199999990, "Comercio 18", "5550118","Galeria Ejemplo II local 2")
                list[18] = Place(-32.9471341, -60.638464100000000, "Comercio 19 ", "5550119","Galeria Ejemplo Local 33")
                list[19] = Place(-32.9471341, -60.638464100000000, "Comercio 20", "5550120","Galeria Ejemplo local 28")
                list[20] = Place(-32.9471341, -60.638464100000000, "Comercio 21", "5550121","Galeria Ejemplo local 22")
                list[21] = Place(-32.9469330, -60.639875600000000, "Comercio 22", "5550122","Avenida Ejemplo 868 local 19")
                list[22] = Place(-32.9468659, -60.639637300000000, "Comercio 23", "5550123","Avenida Ejemplo 857 local 6")
                list[23] = Place(-32.9468659, -60.639637300000000, "Comercio 24", "5550124","Avenida Ejemplo 857 local 7")
                list[24] = Place(-32.9468659, -60.639637300000000, "Comercio 25", "5550125","Avenida Ejemplo 857 local 20")
                list[25] = Place(-32.9451084, -60.652801399999990,   "Comercio 26 ", "5550126","Pasaje Ejemplo 2141")
                list[26] = Place(-32.9504470, -60.712013300000000, "Comercio 27 ", "5550127","Bulevar Ejemplo 1855")

        val sydney = LatLng(-34.0, 151.0)
        googleMap.addMarker(MarkerOptions().position(sydney).title("Marker in Sydney"))
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(sydney))

        // Un marcador por cada lugar de la lista
        for (i in 0..(list.size-1)) {
            val item = list[i]!!
            val place1 = LatLng(item.lat, item.lng)
            googleMap.addMarker(MarkerOptions().position(place1).title(item.fullTitle))
        }

        val lastLocation = getLastBestLocation()
        // Fallback centre used when no last known fix exists.
        var myLocation = LatLng(-32.947292, -60.673468)

        try {
            // Throwing here jumps to the catch and keeps the fallback; any other exception in this
            // block does the same.
            if (lastLocation == null) throw NullPointerException()
            myLocation = LatLng(lastLocation.latitude, lastLocation.longitude)
        }catch (ex: Exception){}

        val zoomLevel = 16.0f
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLocation, zoomLevel))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_maps, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A nullable cast: if no child fragment has id my_map, getMapAsync is skipped and no
        // markers are drawn.
        val mapFragment = childFragmentManager.findFragmentById(R.id.my_map) as SupportMapFragment?

        locationManager = activity!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        mapFragment?.getMapAsync(callback)
    }
    /**
     * Returns the newer of the cached GPS and network fixes, or null if neither provider has one.
     */
    private fun getLastBestLocation():Location? {

        // getLastKnownLocation returns a cached fix without requesting a new one, and throws
        // SecurityException if location permission is not granted.
        val locationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
        val locationNet = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)

        // A missing fix counts as time 0, so it loses to any real timestamp.
        var GPSLocationTime = 0L
        if (null != locationGPS) { GPSLocationTime = locationGPS.time }

        var NetLocationTime = 0L

        if (null != locationNet) {
            NetLocationTime = locationNet.time
        }

        // The network location wins unless the GPS one is strictly newer
        return if ( 0 >= GPSLocationTime - NetLocationTime ) {
            locationNet
        }
        else {
            locationGPS
        }
    }
}
