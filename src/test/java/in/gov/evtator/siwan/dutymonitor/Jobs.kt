package `in`.gov.evtator.siwan.dutymonitor

import android.content.Context
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import `in`.gov.evtator.siwan.dutymonitor.data.Prefs
import `in`.gov.evtator.siwan.dutymonitor.data.api.ApiClient
import `in`.gov.evtator.siwan.dutymonitor.data.api.LoginRequest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** Shared steps of the job tests: the stub server, a session made by the app's own login call, waiting on the main looper. */
object Jobs {
    val context: Context get() = RuntimeEnvironment.getApplication()

    fun login(mobile: String, password: String): Prefs {
        StubServer.ensure()
        val prefs = Prefs(context)
        val res = runBlocking { ApiClient.create(prefs).login(LoginRequest(mobile, password)) }
        val p = res.profile!!
        prefs.saveSession(res.token!!, p.name, p.role, p.mobileNumber, p.districtName ?: "", p.attendanceIntervalMinutes, p.alarmEnabled)
        return prefs
    }

    fun waitFor(what: String, done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(25)
        }
        fail("timed out waiting for $what")
    }

    /** Lets replies that may still come in land for a second, for checks that nothing changes. */
    fun settle() = repeat(40) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) }
}
