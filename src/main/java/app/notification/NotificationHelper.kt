/*
 * Posts a notification that opens MainActivity when tapped, using fallback text when the title or
 * text is null. The sound flag picks the channel and the priority. With sound, the tone plays at
 * once through a Ringtone; without it, a sound URI is attached to the notification.
 */
package app.notification

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import logging.Logger
import syvitro.silverlife.R
import syvitro.silverlife.activity.MainActivity

object NotificationHelper {

    @JvmStatic
    fun show(context: Context, title: String?, text: String?, sound: Boolean) {
        val openApp = Intent(context, MainActivity::class.java)
        openApp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // From API level S a PendingIntent needs an explicit mutability flag; one-shot means the
        // tap intent can be sent only once.
        val flag =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_ONE_SHOT
        val pendingIntent = PendingIntent.getActivity(context, 0, openApp, flag)

        val notificationTitle = title ?: context.getString(R.string.COMMON_APP_NAME)
        val notificationText = text ?: context.getString(R.string.DEVIATION_MILD)
        // On API 26 and later a channel's own settings decide sound and importance, so the
        // builder's priority and sound only matter on older devices.
        val channelId = if (sound) "channel_high_priority_v3" else "channel_normal_v2"
        Logger.info("$notificationTitle, $notificationText, sound = $sound")

        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(notificationTitle)
            .setContentText(notificationText)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)

        // The numbers in the sound URIs are raw resource ids
        if (sound) {
            val soundUri = Uri.parse("android.resource://${context.packageName}/2131755008")
            builder.setPriority(NotificationCompat.PRIORITY_HIGH)
            val ringtone = RingtoneManager.getRingtone(context, soundUri)
            ringtone.play()
        } else {
            builder.setSound(Uri.parse("android.resource://${context.packageName}/2131755021"))
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
        }

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The fixed id 0 means each new notification replaces the previous one.
        manager.notify(0, builder.build())
    }
}
