/*
 * Body that ping sends to report a position for one duty assignment.
 */
package `in`.gov.evtator.siwan.dutymonitor.data.api

data class LocationPingRequest(
    val dutyAssignmentId: Int,
    val latitude: Double,
    val longitude: Double,
)
