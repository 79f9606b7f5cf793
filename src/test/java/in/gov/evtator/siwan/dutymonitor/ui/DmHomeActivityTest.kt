package `in`.gov.evtator.siwan.dutymonitor.ui

import android.widget.Spinner
import `in`.gov.evtator.siwan.dutymonitor.Jobs
import `in`.gov.evtator.siwan.dutymonitor.R
import org.junit.Assert.assertEquals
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
        Jobs.waitFor("officers") { officers.adapter?.getItem(0).toString().startsWith("रमेश कुमार") }
        assertEquals("मुहर्रम जुलूस (2026-12-24)", a.findViewById<Spinner>(R.id.processionSpinner).adapter.getItem(0))
        assertEquals("गांधी चौक", a.findViewById<Spinner>(R.id.locationSpinner).adapter.getItem(0))
        assertEquals("सुनील यादव — ASI", officers.adapter.getItem(1))
        officers.setSelection(1)
        a.findViewById<android.view.View>(R.id.btnCall).performClick()
        val call = shadowOf(a).nextStartedActivity
        assertEquals("com.whatsapp", call.`package`)
        assertEquals("https://wa.me/919000000003", call.dataString)
        a.findViewById<android.view.View>(R.id.btnLogout).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }
}
