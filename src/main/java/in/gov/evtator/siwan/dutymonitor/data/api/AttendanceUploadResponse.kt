/*
 * Pairs a success flag and optional message with a nullable attendance item.
 */
package `in`.gov.evtator.siwan.dutymonitor.data.api

data class AttendanceUploadResponse(
    val success: Boolean,
    val message: String?,
    val item: AttendanceCheckItem?
)
