/*
 * Drives DmHomeActivity under Robolectric after logging in as the DM account through Jobs, then
 * reads its spinners once the officer list has loaded. The first test checks the first entries of
 * the procession, location and officer spinners, checks that calling the second officer opens
 * WhatsApp at that officer's number, and checks that logout opens LoginActivity. The second test
 * stalls one network request with a temporary default ProxySelector, so that a stale officer list
 * arrives after a newer one, and checks that the newer list survives. The default selector is
 * restored in a finally block so later tests are not left stalled.
 */
package `in`.gov.evtator.siwan.dutymonitor.ui

import android.widget.Spinner
import `in`.gov.evtator.siwan.dutymonitor.Jobs
import `in`.gov.evtator.siwan.dutymonitor.R
import java.io.IOException
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DmHomeActivityTest {
    @Test fun listsFillAndCallStartsWhatsApp() {
        Jobs.login("9000000001", "dm123")
        val a = Robolectric.buildActivity(DmHomeActivity::class.java).setup().get()
        val officers = a.findViewById<Spinner>(R.id.officerSpinner)
        // Spinner adapters fill asynchronously, so every later assertion waits until the first
        // officer name is present; while the adapter is null the expression yields the text "null"
        // and the wait keeps going.
        Jobs.waitFor("officers") { officers.adapter?.getItem(0).toString().startsWith("रमेश कुमार") }
        assertEquals("मुहर्रम जुलूस (2026-12-24)", a.findViewById<Spinner>(R.id.processionSpinner).adapter.getItem(0))
        assertEquals("गांधी चौक", a.findViewById<Spinner>(R.id.locationSpinner).adapter.getItem(0))
        assertEquals("सुनील यादव — ASI", officers.adapter.getItem(1))
        // Selecting index 1 makes the call target the second officer, whose number 9000000003
        // appears in the wa.me link after a 91 prefix.
        officers.setSelection(1)
        a.findViewById<android.view.View>(R.id.btnCall).performClick()
        // nextStartedActivity removes the intent from Robolectric's queue, so the logout check
        // below sees only the activity started after it.
        val call = shadowOf(a).nextStartedActivity
        assertEquals("com.whatsapp", call.`package`)
        assertEquals("https://wa.me/919000000003", call.dataString)
        a.findViewById<android.view.View>(R.id.btnLogout).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test fun lateOfficersOfAnEarlierCheckpointAreDropped() {
        Jobs.login("9000000001", "dm123")
        val a = Robolectric.buildActivity(DmHomeActivity::class.java).setup().get()
        val locations = a.findViewById<Spinner>(R.id.locationSpinner)
        val officers = a.findViewById<Spinner>(R.id.officerSpinner)
        Jobs.waitFor("officers") { officers.adapter?.getItem(0).toString().startsWith("रमेश कुमार") }
        val held = CountDownLatch(1)
        val release = CountDownLatch(1)
        val default = ProxySelector.getDefault()
        // Holds the next request before it connects, as a slow network would.
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI): List<Proxy> {
                // Only the first select call blocks. It drops held to zero, which signals the
                // test, and then waits up to ten seconds for release. Later requests pass straight
                // through with no proxy.
                if (held.count > 0) { held.countDown(); release.await(10, TimeUnit.SECONDS) }
                return listOf(Proxy.NO_PROXY)
            }
            override fun connectFailed(uri: URI?, sa: SocketAddress?, e: IOException?) {}
        })
        try {
            // Switching to the second location starts an officer fetch that stalls inside select.
            locations.setSelection(1)
            Jobs.waitFor("held fetch") { held.count == 0L }
            // The old adapter is kept so the wait below can tell when the location-0 fetch has
            // replaced it.
            val before = officers.adapter
            locations.setSelection(0)
            Jobs.waitFor("officers again") { officers.adapter !== before }
            // The stalled fetch is released only now, so its reply arrives after the newer one;
            // settle lets it finish before the assertion.
            release.countDown()
            Jobs.settle()
        } finally {
            // A second countDown does nothing if the try block already released, and it frees the
            // held thread if one of the waits threw.
            release.countDown()
            ProxySelector.setDefault(default)
        }
        // The list must still start with the location-0 officer, which shows the late reply for
        // location 1 was not applied.
        assertTrue(officers.adapter.getItem(0).toString().startsWith("रमेश कुमार"))
    }
}
