/*
 * Describes an officer profile; the district fields and the alarm flag default to null in the
 * constructor.
 */
package `in`.gov.evtator.siwan.dutymonitor.data.api

data class OfficerProfile(
    val id: Int,
    val name: String,
    val mobileNumber: String,
    val officerType: String,
    val officerTypeName: String,
    val role: String,
    val designation: String,
    val districtId: Int? = null,
    val districtName: String? = null,
    val attendanceIntervalMinutes: Int = 30,
    val alarmEnabled: Boolean? = null
)
