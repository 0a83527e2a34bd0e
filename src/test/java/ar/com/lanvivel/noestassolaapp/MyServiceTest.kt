/*
 * Tests MyService's push handling. A message's data title, body and link become a notification
 * that opens the link. A new token is saved as tokenMain only while someone is signed in.
 */
package ar.com.lanvivel.noestassolaapp

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyServiceTest {

    @Before
    fun setUp() = resetServices()

    @Test
    fun pushMessagePostsANotificationThatOpensTheLink() {
        val service = Robolectric.setupService(MyService::class.java)
        service.onMessageReceived(RemoteMessage.Builder("alerts").addData("title", "Ana necesita ayuda")
            .addData("body", "Ubicación: -32.95, -60.64").addData("link", "https://maps.example/?q=-32.95,-60.64").build())

        val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The notification is expected under id 0.
        val notification = shadowOf(manager).getNotification(0)
        assertEquals("Ana necesita ayuda", notification.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals("Ubicación: -32.95, -60.64", notification.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
        val opens = shadowOf(notification.contentIntent).savedIntent
        assertEquals(Intent.ACTION_VIEW, opens.action)
        assertEquals("https://maps.example/?q=-32.95,-60.64", opens.dataString)
        // The channel's sound is the raw alerta resource, addressed by an android.resource URI
        // built from the package name and the resource id.
        assertEquals(Uri.parse("android.resource://${service.packageName}/${R.raw.alerta}"),
            manager.getNotificationChannel(notification.channelId).sound)
    }

    @Test
    fun newTokenIsStoredOnlyWhenSignedIn() {
        val service = Robolectric.setupService(MyService::class.java)
        service.onNewToken("token-1")
        // While signed out, the first token leaves public-profiles absent.
        assertNull(stored("public-profiles"))
        signIn()
        service.onNewToken("token-2")
        // After signIn, the token goes under the current uid.
        assertEquals("token-2", stored("public-profiles/uid-ana/tokenMain"))
    }
}
