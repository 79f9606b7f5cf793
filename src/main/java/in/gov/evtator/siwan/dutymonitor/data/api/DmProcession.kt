/*
 * Describes one procession in the list that DutyApi.dmProcessions returns.
 */
package `in`.gov.evtator.siwan.dutymonitor.data.api

data class DmProcession(
    val processionId: Int,
    val name: String,
    val eventDate: String,
    val checkpointCount: Int
)
