/*
 * Attendance-alarm settings. A null alarmEnabled leaves the on/off choice to the interval.
 */
package `in`.gov.evtator.siwan.dutymonitor.data.api

data class AppConfig(
    val attendanceIntervalMinutes: Int = 30,
    val alarmEnabled: Boolean? = null
)
