/*
 * Every parameter has a default, so Kotlin adds a no-arg constructor and Gson keeps these defaults
 * for missing JSON fields.
 */
package `in`.gov.evtator.siwan.dutymonitor.data.api

data class AppVersionResponse(
    val success: Boolean = false,
    val versionCode: Int = 0,
    val versionName: String? = null,
    val fileSizeBytes: Long = 0L,
    val notes: String? = null,
    val downloadUrl: String? = null
)
