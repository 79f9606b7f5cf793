/*
 * Wraps one private SharedPreferences file that holds the login session (token and user details)
 * and the attendance-alarm settings. Getters fall back to empty strings or fixed defaults when a
 * key is missing. saveSession writes the session fields and then the alarm settings through
 * applyAlarmConfig, and clearSession removes those same keys. Every write uses apply(), so it is
 * saved to disk asynchronously, but later reads in the same process see the new value at once.
 */
package `in`.gov.evtator.siwan.dutymonitor.data

import android.content.Context
import android.content.SharedPreferences

class Prefs(context: Context) {
    private val p: SharedPreferences =
        context.getSharedPreferences("duty_monitor", Context.MODE_PRIVATE)

    // सर्वर पता स्थिर है; दिया गया मान अनदेखा कर हमेशा डिफ़ॉल्ट ही सहेजा जाता है
    var serverUrl: String
        get() = DEFAULT_SERVER_URL
        set(url) {
            p.edit().putString("server", DEFAULT_SERVER_URL).apply()
        }

    /** 5..180 मिनट के बाहर का सहेजा मान 30 माना जाता है */
    var attendanceIntervalMinutes: Int
        get() = p.getInt("alarmMinutes", 30).takeIf { it in 5..180 } ?: 30
        set(v) { p.edit().putInt("alarmMinutes", v.coerceIn(5, 180)).apply() }

    var alarmEnabled: Boolean
        get() = p.getBoolean("alarmEnabled", true)
        set(v) { p.edit().putBoolean("alarmEnabled", v).apply() }

    /**
     * When enabled is null, the alarm is on exactly when minutes is in range. For example, (0,
     * null) stores off with 30, (45, null) stores on with 45, and (200, true) stores on with 30.
     */
    fun applyAlarmConfig(minutes: Int, enabled: Boolean?) {
        val on = enabled ?: (minutes in 5..180)
        p.edit()
            .putBoolean("alarmEnabled", on)
            .putInt("alarmMinutes", if (on && minutes in 5..180) minutes else 30)
            .apply()
    }

    var token: String
        get() = p.getString("token", "") ?: ""
        set(v) = p.edit().putString("token", v).apply()

    var name: String
        get() = p.getString("name", "") ?: ""
        set(v) = p.edit().putString("name", v).apply()

    var role: String
        get() = p.getString("role", "") ?: ""
        set(v) = p.edit().putString("role", v).apply()

    var mobile: String
        get() = p.getString("mobile", "") ?: ""
        set(v) = p.edit().putString("mobile", v).apply()

    var districtName: String
        get() = p.getString("districtName", "") ?: ""
        set(v) = p.edit().putString("districtName", v).apply()

    /**
     * Any non-blank token counts as logged in, and the token is not checked with the server here.
     */
    val isLoggedIn: Boolean get() = token.isNotBlank()

    fun saveSession(
        token: String,
        name: String,
        role: String,
        mobile: String,
        districtName: String = "",
        attendanceIntervalMinutes: Int = 30,
        alarmEnabled: Boolean? = null
    ) {
        p.edit()
            .putString("token", token)
            .putString("name", name)
            .putString("role", role)
            .putString("mobile", mobile)
            .putString("districtName", districtName)
            .apply()
        // This is a second apply, so the session fields and the alarm settings are committed as
        // two separate edits.
        applyAlarmConfig(attendanceIntervalMinutes, alarmEnabled)
    }

    /**
     * The "server" key is not removed, so it stays after logout.
     */
    fun clearSession() {
        p.edit()
            .remove("token").remove("name").remove("role").remove("mobile")
            .remove("districtName").remove("alarmMinutes").remove("alarmEnabled")
            .apply()
    }

    companion object {
        const val DEFAULT_SERVER_URL = "http://dutymonitor.example:805"
    }
}
