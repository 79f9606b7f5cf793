/*
 * Creates the app's two notification channels when the process starts: a low-importance one for
 * the ongoing duty-tracking notice and a high-importance but silent one for attendance-check
 * alerts. The companion constants hold the channel ids that a notification must use to appear in
 * these channels.
 */
package `in`.gov.evtator.siwan.dutymonitor

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import `in`.gov.evtator.siwan.dutymonitor.data.Prefs

/** Application class — बनाता है notification channels एक बार */
class DutyMonitorApp : Application() {
    override fun onCreate() {
        super.onCreate()
        Prefs(this).serverUrl = "http://dutymonitor.example:805"

        // Channels exist only from Android 8.0 (API 26). On older versions each notification
        // carries its own settings, so nothing is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val nm = getSystemService(NotificationManager::class.java)
            // Creating a channel again with the same id updates only its name and description, so
            // an importance change here will not reach a channel that already exists on a device.
            nm.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_ID,
                    "ड्यूटी निगरानी",
                    NotificationManager.IMPORTANCE_LOW
                ).apply {
                    description = "ड्यूटी अवधि में लोकेशन भेजी जा रही है"
                }
            )
            // उपस्थिति-जाँच चैनल: ऊँची प्राथमिकता, पर बिना आवाज़ और वाइब्रेशन के
            nm.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_ALARM,
                    "उपस्थिति जाँच",
                    NotificationManager.IMPORTANCE_HIGH
                ).apply {
                    description = "हर 30 मिनट उपस्थिति सत्यापन की घंटी"
                    setBypassDnd(false)
                    enableVibration(false)
                    // A null sound with null attributes turns off the tone for this channel, so
                    // even high-importance alerts arrive silently.
                    setSound(null, null)
                }
            )
        }
    }

    companion object {
        const val CHANNEL_ID = "duty_tracking"
        const val CHANNEL_ALARM = "duty_attendance_alarm"
    }
}
