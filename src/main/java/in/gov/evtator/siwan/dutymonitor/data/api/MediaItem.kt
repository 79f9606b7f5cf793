/*
 * Holds one media record: type, officer, optional checkpoint, procession, caption and coordinates,
 * a timestamp string and file URL.
 */
package `in`.gov.evtator.siwan.dutymonitor.data.api

data class MediaItem(
    val id: Int,
    val mediaType: String,
    val officerName: String,
    val designation: String,
    val checkpointName: String?,
    val processionName: String?,
    val caption: String?,
    val createdAt: String,
    val latitude: Double?,
    val longitude: Double?,
    val fileUrl: String
)
