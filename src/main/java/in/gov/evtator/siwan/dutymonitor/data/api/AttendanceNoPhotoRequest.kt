/*
 * Carries a duty assignment id plus latitude and longitude, either possibly null.
 */
package `in`.gov.evtator.siwan.dutymonitor.data.api

data class AttendanceNoPhotoRequest(
    val dutyAssignmentId: Int,
    val latitude: Double?,
    val longitude: Double?
)
