package `in`.gov.evtator.siwan.dutymonitor.service

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.IBinder
import androidx.core.app.NotificationCompat
import `in`.gov.evtator.siwan.dutymonitor.DutyMonitorApp
import `in`.gov.evtator.siwan.dutymonitor.R
import `in`.gov.evtator.siwan.dutymonitor.data.DutyRefreshBus
import `in`.gov.evtator.siwan.dutymonitor.data.Prefs
import `in`.gov.evtator.siwan.dutymonitor.data.api.ApiClient
import `in`.gov.evtator.siwan.dutymonitor.data.api.LocationPingRequest
import `in`.gov.evtator.siwan.dutymonitor.ui.AlarmStopActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/** ड्यूटी के दौरान लोकेशन भेजता है, ड्यूटी सूची ताज़ा करता है और उपस्थिति-जाँच की घंटी लगाता है */
class DutyTrackingService : Service() {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var started = false

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForeground(NOTIFICATION_ID, notification("लोकेशन भेजी जा रही है"))
        if (!started) {
            started = true
            scope.launch { while (isActive) { runCatching { tick() }; delay(PING_INTERVAL_MS) } }
            scope.launch { alarmLoop() }
        }
        return START_STICKY
    }

    /** एक चक्र: config, ड्यूटी सूची, फिर सक्रिय ड्यूटी पर लोकेशन */
    suspend fun tick() {
        val prefs = Prefs(this)
        val api = ApiClient.create(prefs)
        runCatching { api.appConfig() }.getOrNull()?.let { prefs.applyAlarmConfig(it.attendanceIntervalMinutes, it.alarmEnabled) }
        val duties = api.myDuties()
        DutyRefreshBus.publish(duties)
        val duty = duties.firstOrNull { it.isCurrentlyActive } ?: return stopSelf()
        val loc = lastLocation() ?: return
        val res = api.ping(LocationPingRequest(duty.id, loc.latitude, loc.longitude))
        val where = if (res.isWithinGeofence) "ड्यूटी स्थल पर" else "ड्यूटी स्थल से बाहर"
        getSystemService(NotificationManager::class.java)
            .notify(NOTIFICATION_ID, notification("$where — ${res.distanceMeters.toInt()} मी • ${res.status}"))
    }

    private suspend fun alarmLoop() {
        while (scope.isActive) {
            delay(Prefs(this).attendanceIntervalMinutes * 60_000L)
            if (Prefs(this).alarmEnabled) runCatching { postAlarm() }
        }
    }

    /** पूरे-स्क्रीन सूचना जो AlarmStopActivity खोलती है */
    suspend fun postAlarm() {
        if (AlarmStopActivity.showing.get()) return
        val duty = ApiClient.create(Prefs(this)).myDuties().firstOrNull { it.isCurrentlyActive } ?: return
        val loc = lastLocation()
        val open = Intent(this, AlarmStopActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra(AlarmStopActivity.EXTRA_DUTY_ID, duty.id)
        loc?.let { open.putExtra(AlarmStopActivity.EXTRA_LAT, it.latitude).putExtra(AlarmStopActivity.EXTRA_LNG, it.longitude) }
        val pi = PendingIntent.getActivity(this, 1, open, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        AlarmStopActivity.handled.set(false)
        val n = NotificationCompat.Builder(this, DutyMonitorApp.CHANNEL_ALARM)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("उपस्थिति जाँच")
            .setContentText("स्टॉप दबाकर अपनी फोटो भेजें")
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setContentIntent(pi)
            .setFullScreenIntent(pi, true)
            .build()
        getSystemService(NotificationManager::class.java).notify(AlarmStopActivity.ALARM_NOTIFICATION_ID, n)
    }

    @SuppressLint("MissingPermission")
    private fun lastLocation(): Location? = try {
        val lm = getSystemService(LocationManager::class.java)
        lm.getProviders(true).mapNotNull { lm.getLastKnownLocation(it) }.maxByOrNull { it.time }
    } catch (e: SecurityException) { null }

    private fun notification(text: String) = NotificationCompat.Builder(this, DutyMonitorApp.CHANNEL_ID)
        .setSmallIcon(R.mipmap.ic_launcher)
        .setContentTitle("ड्यूटी निगरानी")
        .setContentText(text)
        .setOngoing(true)
        .build()

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        const val NOTIFICATION_ID = 21
        const val PING_INTERVAL_MS = 60_000L
    }
}
