/*
 * Exercises LoginActivity by typing a mobile number and password and pressing login, against the
 * stub server that ensure sets up before each test. Successful logins are judged by the activity
 * started next and by the values saved in Prefs. Refusals are judged by the latest toast and by
 * Prefs staying logged out. One case switches on the global developer-options setting and expects
 * the login to start nothing.
 */
package `in`.gov.evtator.siwan.dutymonitor.ui

import android.provider.Settings
import `in`.gov.evtator.siwan.dutymonitor.Jobs
import `in`.gov.evtator.siwan.dutymonitor.StubServer
import `in`.gov.evtator.siwan.dutymonitor.data.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    @Before fun server() = StubServer.ensure()

    /**
     * A fresh activity is built on each call, so fields and queued intents from one attempt don't
     * carry over to the next.
     */
    private fun loginAs(mobile: String, password: String): LoginActivity {
        val a = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        a.findViewById<android.widget.EditText>(`in`.gov.evtator.siwan.dutymonitor.R.id.mobile).setText(mobile)
        a.findViewById<android.widget.EditText>(`in`.gov.evtator.siwan.dutymonitor.R.id.password).setText(password)
        a.findViewById<android.widget.Button>(`in`.gov.evtator.siwan.dutymonitor.R.id.btnLogin).performClick()
        return a
    }

    @Test fun dmAndOfficerLandOnTheirHomes() {
        val dm = loginAs("9000000001", "dm123")
        Jobs.waitFor("DM home") { shadowOf(dm).peekNextStartedActivity() != null }
        assertEquals(DmHomeActivity::class.java.name, shadowOf(dm).nextStartedActivity.component!!.className)
        assertEquals("DM", Prefs(dm).role)
        // Clearing the session before the officer login keeps the DM's saved role out of the next
        // checks.
        Prefs(dm).clearSession()
        val officer = loginAs("9000000002", "si123")
        Jobs.waitFor("officer home") { shadowOf(officer).peekNextStartedActivity() != null }
        assertEquals(OfficerHomeActivity::class.java.name, shadowOf(officer).nextStartedActivity.component!!.className)
        // After the officer login, Prefs must hold 5 as the attendance interval in minutes.
        assertEquals(5, Prefs(officer).attendanceIntervalMinutes)
    }

    @Test fun emptyPasswordAndWrongPasswordAreRefused() {
        val a = loginAs("9000000001", "")
        // The empty password is refused without waiting, so the toast is already there right after
        // the click.
        assertEquals("मोबाइल नंबर और पासवर्ड भरें", ShadowToast.getTextOfLatestToast())
        val b = loginAs("9000000001", "wrong")
        // The wrong password is refused only after the server answers, so the test waits for that
        // exact message.
        Jobs.waitFor("server message") { ShadowToast.getTextOfLatestToast() == "मोबाइल नंबर या पासवर्ड गलत है" }
        assertNull(shadowOf(b).nextStartedActivity)
        // Neither attempt may leave a session saved in Prefs.
        assertFalse(Prefs(a).isLoggedIn)
    }

    @Test fun developerModeKeepsUserOut() {
        // With developer settings turned on, the correct DM credentials must still fail to log in.
        Settings.Global.putInt(Jobs.context.contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1)
        val a = loginAs("9000000001", "dm123")
        // A short sleep plus an always-true wait gives any background login work a chance to
        // finish before checking that nothing was started or saved.
        Thread.sleep(300)
        Jobs.waitFor("idle") { true }
        assertNull(shadowOf(a).nextStartedActivity)
        assertFalse(Prefs(a).isLoggedIn)
    }
}
