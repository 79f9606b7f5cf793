/*
 * Runs the media flow as an officer and then as the DM. Pressing send with nothing chosen must
 * give a prompt. A small JPEG written to the cache is then returned as a gallery pick, captioned
 * and sent, and the officer's own media list, read through ApiClient, must end with that caption
 * and a file URL containing "stamped_". The DM's gallery must list items, and tapping the first
 * must open a URL under the server's files path. Further tests expect an empty-gallery toast for
 * an officer with no media and check PhotoStamp's coordinate text.
 */
package `in`.gov.evtator.siwan.dutymonitor.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import `in`.gov.evtator.siwan.dutymonitor.Jobs
import `in`.gov.evtator.siwan.dutymonitor.R
import `in`.gov.evtator.siwan.dutymonitor.data.api.ApiClient
import `in`.gov.evtator.siwan.dutymonitor.util.PhotoStamp
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MediaJobsTest {
    @Test fun pickedPhotoIsStampedSentAndListedForOfficerAndDm() {
        val prefs = Jobs.login("9000000002", "si123")
        val a = Robolectric.buildActivity(MediaSendActivity::class.java).setup().get()
        // Send is pressed before any duty or file is chosen, so the activity must refuse with a
        // prompt toast.
        a.findViewById<android.view.View>(R.id.btnSend).performClick()
        assertEquals("पहले ड्यूटी और फोटो/वीडियो चुनें", ShadowToast.getTextOfLatestToast())
        val image = File(a.cacheDir, "picked.jpg")
        // A 64×48 bitmap compressed as JPEG at quality 90 gives a real image file to pick.
        image.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The duty spinner loads from the server, and without it no duty would be chosen when
        // sending.
        Jobs.waitFor("duties") { a.findViewById<android.widget.Spinner>(R.id.dutySpinner).adapter != null }
        a.findViewById<android.view.View>(R.id.btnGallery).performClick()
        val pick = shadowOf(a).nextStartedActivityForResult
        // receiveResult feeds the pick request back as an OK result whose data is the file URI, as
        // if the gallery had returned it.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        a.findViewById<EditText>(R.id.caption).setText("गांधी चौक पर भीड़")
        a.findViewById<android.view.View>(R.id.btnSend).performClick()
        Jobs.waitFor("upload") { ShadowToast.getTextOfLatestToast() == "भेज दिया गया" }
        // The newest upload is expected to be the last item of myMedia's list.
        val mine = runBlocking { ApiClient.create(prefs).myMedia() }.last()
        assertEquals("गांधी चौक पर भीड़", mine.caption)
        // The URL is passed as the assertion message, so a failure shows its actual value.
        assertTrue(mine.fileUrl, mine.fileUrl.contains("stamped_"))

        Jobs.login("9000000001", "dm123")
        val g = Robolectric.buildActivity(MediaGalleryActivity::class.java).setup().get()
        val list = g.findViewById<RecyclerView>(R.id.list)
        Jobs.waitFor("gallery") { (list.adapter?.itemCount ?: 0) > 0 }
        // RecyclerView makes no row views until it is measured and laid out, so getChildAt(0)
        // needs this step.
        list.measure(0, 0); list.layout(0, 0, 480, 800)
        list.getChildAt(0).performClick()
        assertTrue(shadowOf(g).nextStartedActivity.dataString!!.startsWith("http://dutymonitor.example:805/files/"))
    }

    @Test fun officerWithoutMediaGetsEmptyToast() {
        Jobs.login("9000000003", "asi123")
        Robolectric.buildActivity(MediaGalleryActivity::class.java).setup()
        // The officer 9000000003 has no uploads, so the gallery shows only this toast.
        Jobs.waitFor("empty toast") { ShadowToast.getTextOfLatestToast() == "अभी कोई फोटो/वीडियो नहीं है" }
    }

    @Test fun coordinatesAreFormattedOrMarkedMissing() {
        // 26.2196 is padded to six decimal places, giving 26.219600.
        assertEquals("26.219600", PhotoStamp.formatCoord(26.2196))
        assertEquals("लोकेशन उपलब्ध नहीं", PhotoStamp.formatCoord(null))
    }
}
