/*
 * Reply to ping: distance, geofence result, status and an optional remark.
 */
package `in`.gov.evtator.siwan.dutymonitor.data.api

data class LocationPingResponse(
    val success: Boolean,
    val distanceMeters: Double,
    val isWithinGeofence: Boolean,
    val status: String,
    val remark: String?,
)
