/*
 * Wraps an upload result: a success flag, an optional message and a nullable MediaItem.
 */
package `in`.gov.evtator.siwan.dutymonitor.data.api

data class MediaUploadResponse(
    val success: Boolean,
    val message: String?,
    val item: MediaItem?
)
