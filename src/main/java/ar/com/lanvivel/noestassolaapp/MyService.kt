/*
 * Turns each incoming Firebase message into a high-priority notification and keeps the signed-in
 * user's messaging token saved. onMessageReceived reads the link, body and title entries from the
 * data map and builds a BigTextStyle notification whose tap opens link with ACTION_VIEW. It adds a
 * bundled sound and vibration and, on Android 8 or later, attaches the notification to a
 * high-importance channel before posting. onNewToken stores a refreshed token under the current
 * user's uid through PublicProfileRepo, doing nothing when nobody is signed in.
 */
package ar.com.lanvivel.noestassolaapp

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import ar.com.lanvivel.noestassolaapp.repositories.PublicProfileRepo
import ar.com.lanvivel.noestassolaapp.utils.firebaseGetAuth
import ar.com.lanvivel.noestassolaapp.utils.Zlog
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyService : FirebaseMessagingService() {
    val TAG = "FirebaseMessagingService"

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        super.onMessageReceived(remoteMessage)

        Zlog.i("service", "override fun onMessageReceived(remoteMessage: RemoteMessage?) FIRED!")
        // toString turns a missing key or a null message into the text "null" rather than an empty
        // string.
        val link: String = remoteMessage?.data?.get("link").toString()
        val body:String = remoteMessage?.data?.get("body").toString()
        val title:String = remoteMessage?.data?.get("title").toString()

        //notification

        val notificationBuilder = NotificationCompat.Builder(baseContext.applicationContext, "notify_001")
        val uri = Uri.parse(link)
        val gotoUrlIntent = Intent(Intent.ACTION_VIEW, uri)
        val pendingIntent = PendingIntent.getActivity(baseContext, 0, gotoUrlIntent, 0)

        val bigText = NotificationCompat.BigTextStyle()

        bigText.bigText(body)
        bigText.setBigContentTitle(title)
        bigText.setSummaryText(title)
        notificationBuilder.setContentText(body)
        notificationBuilder.setContentTitle(title)


        notificationBuilder.setContentIntent(pendingIntent)

        notificationBuilder.setSound(Uri.parse("android.resource://" +
                baseContext!!.packageName + "/" + R.raw.alerta))
        notificationBuilder.setSmallIcon(R.drawable.logo200x200)

        // The pattern alternates wait and vibrate durations in milliseconds, starting with a wait:
        // 900 off, 900 on, 900 off, 900 on.
        notificationBuilder.setVibrate(longArrayOf(900, 900, 900, 900))
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX)
        notificationBuilder.setStyle(bigText)

        val mNotificationManager =
                baseContext!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Creating a channel whose id already exists does not change its sound or vibration, so
        // edits to these settings only take effect under a new channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            val channelId = "mainnoestassola"
            val channel = NotificationChannel(
                    channelId,
                    "No Estas Sola",
                    NotificationManager.IMPORTANCE_HIGH)
            channel.setSound(
                Uri.parse("android.resource://" + this.baseContext.packageName + "/" + R.raw.alerta),
                AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build()
            )
            channel.vibrationPattern = longArrayOf(900, 900, 900, 900)
            mNotificationManager.createNotificationChannel(channel)
            notificationBuilder.setChannelId(channelId)
        }
        // Fixed id 0 means each new message replaces the notification left by the previous one.
        mNotificationManager.notify(0, notificationBuilder.build())

        Zlog.d(TAG, "From: ${remoteMessage?.from}")

        // Check if message contains a data payload.
        if (remoteMessage!!.data.isNotEmpty()) {
            Zlog.d(TAG, "Message data payload: ${remoteMessage.data}")
        }

    }
    override fun onNewToken(token: String) {
        Zlog.d(TAG, "Refreshed token")
        // Skipped when signed out, so a token refreshed before sign-in is not saved here.
        if (firebaseGetAuth().currentUser != null) {
            PublicProfileRepo.saveToken(firebaseGetAuth().currentUser!!.uid, token)
        }
    }
}
