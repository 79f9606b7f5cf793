/*
 * Checks AppUpdater as the DM against the server. With the installed version code set to 0 and a
 * 200-byte file at the cached APK path, a forced check must replace the file with the server's
 * 1024-byte build. It must also start an installer view intent through the FileProvider URI. After
 * the version code is raised to 1, another forced check must start nothing.
 */
package `in`.gov.evtator.siwan.dutymonitor.update

import android.content.Intent
import `in`.gov.evtator.siwan.dutymonitor.Jobs
import `in`.gov.evtator.siwan.dutymonitor.ui.DmHomeActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppUpdaterTest {
    @Test fun newerBuildIsDownloadedAndInstalledSameBuildIsLeft() {
        Jobs.login("9000000001", "dm123")
        val pm = shadowOf(Jobs.context.packageManager)
        // Package installs are allowed so the check can go as far as starting the installer.
        pm.setCanRequestPackageInstalls(true)
        val installed = pm.getInternalMutablePackageInfo(Jobs.context.packageName)
        // Version code 0 must count as older than the server's build, while 1 below must not.
        installed.longVersionCode = 0
        val a = Robolectric.buildActivity(DmHomeActivity::class.java).setup().get()
        val apk = File(a.cacheDir, "apk/update.apk").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(200)) } // an earlier build
        AppUpdater.check(a, force = true) // the screen's own check is throttled after earlier tests
        var install: Intent? = null
        // Other activities may be started first, so only an ACTION_VIEW intent is accepted, and
        // the also block keeps it for the assertions.
        Jobs.waitFor("installer") { shadowOf(a).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }?.also { install = it } != null }
        assertEquals("content://in.gov.evtator.siwan.dutymonitor.fileprovider/apk/update.apk", install!!.dataString)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // The 200 bytes already in the file were overwritten, not reused, leaving 1024.
        assertEquals(1024L, apk.length()) // the server's build, not the earlier one

        installed.longVersionCode = 1
        AppUpdater.check(a, force = true)
        // settle lets the second check finish, so a null next activity shows that no installer was
        // started.
        Jobs.settle()
        assertNull(shadowOf(a).nextStartedActivity)
    }
}
