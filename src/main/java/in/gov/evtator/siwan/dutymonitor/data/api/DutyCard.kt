/*
 * Describes one duty assignment returned by myDuties. Dates and times stay as strings, and address
 * and instructions may be null.
 */
package `in`.gov.evtator.siwan.dutymonitor.data.api

data class DutyCard(
    val id: Int,
    val processionName: String,
    val checkpointName: String,
    val address: String?,
    val dutyDate: String,
    val startTime: String,
    val endTime: String,
    val latitude: Double,
    val longitude: Double,
    val instructions: String?,
    val isCurrentlyActive: Boolean,
    val status: String,
)
