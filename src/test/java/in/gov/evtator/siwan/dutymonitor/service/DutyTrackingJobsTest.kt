package `in`.gov.evtator.siwan.dutymonitor.service

import android.Manifest
import android.app.Application
import android.app.KeyguardManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import `in`.gov.evtator.siwan.dutymonitor.Jobs
import `in`.gov.evtator.siwan.dutymonitor.R
import `in`.gov.evtator.siwan.dutymonitor.data.DutyRefreshBus
import `in`.gov.evtator.siwan.dutymonitor.ui.AlarmStopActivity
import java.net.URL
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DutyTrackingJobsTest {
    private val notifications get() = shadowOf(Jobs.context.getSystemService(NotificationManager::class.java))

    private fun records() = JSONObject(URL("http://dutymonitor.example:805/stub/records").readText())

    /** Second by second, so delays scheduled while the clock moves also come due. */
    private fun passSeconds(n: Int) = repeat(n) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }

    private fun lastAttendance() = records().getJSONArray("attendance").let { it.getJSONObject(it.length() - 1) }

    @Test fun servicePingsPublishesDutiesAndRingsAtTheInterval() {
        Jobs.login("9000000002", "si123")
        shadowOf(Jobs.context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val lm = Jobs.context.getSystemService(LocationManager::class.java)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 26.2197; longitude = 84.3568; time = 1 })
        val pings = records().getJSONArray("pings").length()

        Robolectric.buildService(DutyTrackingService::class.java).create().startCommand(0, 1)
        Jobs.waitFor("ping") { notifications.getNotification(DutyTrackingService.NOTIFICATION_ID)
            ?.extras?.getCharSequence(Notification.EXTRA_TEXT)?.startsWith("ड्यूटी स्थल पर") == true }
        val ping = records().getJSONArray("pings").let { assertEquals(pings + 1, it.length()); it.getJSONObject(pings) }
        assertEquals(101, ping.getInt("dutyAssignmentId"))
        assertEquals(101, DutyRefreshBus.updates.replayCache.last().single().id)

        passSeconds(5 * 60)
        Jobs.waitFor("alarm") { notifications.getNotification(AlarmStopActivity.ALARM_NOTIFICATION_ID) != null }
        val open = shadowOf(notifications.getNotification(AlarmStopActivity.ALARM_NOTIFICATION_ID).fullScreenIntent).savedIntent
        assertEquals(AlarmStopActivity::class.java.name, open.component!!.className)
        assertEquals(101, open.getIntExtra(AlarmStopActivity.EXTRA_DUTY_ID, 0))
        assertEquals(26.2197, open.getDoubleExtra(AlarmStopActivity.EXTRA_LAT, 0.0), 1e-9)
    }

    /** The alarm as its notification opens it, over a locked screen. */
    private fun alarm(): AlarmStopActivity {
        shadowOf(Jobs.context.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        val open = Intent(Jobs.context, AlarmStopActivity::class.java).putExtra(AlarmStopActivity.EXTRA_DUTY_ID, 101)
        return Robolectric.buildActivity(AlarmStopActivity::class.java, open).setup().get()
    }

    /** Camera allowed, but no front camera to bind: the screen still opens and Stop reports failed. */
    @Test fun stopWithoutCameraReportsFailed() {
        Jobs.login("9000000002", "si123")
        shadowOf(Jobs.context as Application).grantPermissions(Manifest.permission.CAMERA)
        val a = alarm()
        assertTrue(AlarmStopActivity.showing.get())
        Jobs.waitFor("camera hint") { a.findViewById<android.widget.TextView>(R.id.hint).text.toString() ==
            "सामने कैमरा नहीं खुला। स्टॉप दबाने पर जाँच असफल दर्ज होगी।" }
        a.findViewById<android.view.View>(R.id.btnStop).performClick()
        Jobs.waitFor("close") { a.isFinishing }
        assertEquals("Failed", lastAttendance().getString("status"))
        assertEquals(false, AlarmStopActivity.showing.get())
    }

    @Test fun countdownEndReportsMissed() {
        Jobs.login("9000000002", "si123")
        val a = alarm()
        passSeconds(AlarmStopActivity.TIMEOUT_SECONDS + 2)
        Jobs.waitFor("close") { a.isFinishing }
        val missed = lastAttendance()
        assertEquals("Missed", missed.getString("status"))
        assertEquals(101, missed.getInt("dutyId"))
    }
}
