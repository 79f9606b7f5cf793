package `in`.gov.evtator.siwan.dutymonitor.util

import android.content.Context
import android.provider.Settings

/** सिस्टम की Developer Options सेटिंग पढ़ता है; चालू होने पर ऐप में प्रवेश नहीं */
object DeviceGuard {
    fun isDeveloperModeOn(context: Context): Boolean =
        Settings.Global.getInt(context.contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0
}
