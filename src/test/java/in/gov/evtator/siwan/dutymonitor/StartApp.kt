package `in`.gov.evtator.siwan.dutymonitor

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import `in`.gov.evtator.siwan.dutymonitor.ui.LoginActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** README start: runs DutyMonitorApp and the launcher activity on Robolectric and prints the screen's texts. */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        StubServer.ensure()
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        println("== ${activity.title}")
        print(activity.window.decorView)
    }

    private fun print(v: View) {
        if (v.visibility != View.VISIBLE) return
        if (v is TextView) println("${v.javaClass.simpleName}: ${v.text.ifEmpty { v.hint ?: "" }}")
        if (v is ViewGroup) for (i in 0 until v.childCount) print(v.getChildAt(i))
    }
}
