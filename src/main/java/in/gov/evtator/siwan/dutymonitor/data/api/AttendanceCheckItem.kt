/*
 * Holds one attendance check for a duty: officer, checkpoint, status text in English and Hindi,
 * geofence distance, photos, and optional face-match fields defaulting to null.
 */
package `in`.gov.evtator.siwan.dutymonitor.data.api

data class AttendanceCheckItem(
    val id: Int,
    val dutyId: Int,
    val officerName: String,
    val checkpointName: String,
    val status: String,
    val statusHindi: String,
    val distanceMeters: Double?,
    val isWithinGeofence: Boolean,
    val createdAt: String,
    val photoUrl: String?,
    val masterPhotoUrl: String? = null,
    val faceMatch: String? = null,
    val faceMatchHindi: String? = null,
    val faceMatchScore: Double? = null
)
