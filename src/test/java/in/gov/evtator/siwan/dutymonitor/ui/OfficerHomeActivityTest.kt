/*
 * Logs in as an officer, grants location and notification permissions, then opens
 * OfficerHomeActivity and checks the duty list, tracking, the photo button and logout. The list
 * must hold exactly one duty whose subtitle is its location, and the empty view must be hidden.
 * Tracking is judged by the service intents Robolectric records: the activity must start
 * DutyTrackingService, and logout must stop it.
 */
package `in`.gov.evtator.siwan.dutymonitor.ui

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import `in`.gov.evtator.siwan.dutymonitor.Jobs
import `in`.gov.evtator.siwan.dutymonitor.R
import `in`.gov.evtator.siwan.dutymonitor.service.DutyTrackingService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OfficerHomeActivityTest {
    @Test fun officerSeesOwnDutiesAndTrackingStarts() {
        Jobs.login("9000000002", "si123")
        // The permissions are granted before the activity is built, so they are already present
        // when it sets up.
        shadowOf(Jobs.context as android.app.Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)
        val a = Robolectric.buildActivity(OfficerHomeActivity::class.java).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.list)
        Jobs.waitFor("duties") { list.adapter?.itemCount == 1 }
        // Forcing measure and layout creates the row view whose subtitle is read next.
        list.measure(0, 0); list.layout(0, 0, 480, 800)
        assertEquals("गांधी चौक", list.getChildAt(0).findViewById<TextView>(R.id.subtitle).text)
        assertEquals(View.GONE, a.findViewById<View>(R.id.empty).visibility)
        // The start of the tracking service is popped from Robolectric's queue of started
        // services.
        assertEquals(DutyTrackingService::class.java.name, shadowOf(a).nextStartedService.component!!.className)
        a.findViewById<View>(R.id.btnPhoto).performClick()
        // The photo button must open the send screen with EXTRA_TYPE set to "photo".
        assertEquals("photo", shadowOf(a).nextStartedActivity.getStringExtra(MediaSendActivity.EXTRA_TYPE))
        a.findViewById<View>(R.id.btnLogout).performClick()
        // Logout must stop the same tracking service that was started above.
        assertEquals(DutyTrackingService::class.java.name, shadowOf(a).nextStoppedService.component!!.className)
    }
}
