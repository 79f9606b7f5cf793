/*
 * Names a checkpoint by id, with its procession name and officer count.
 */
package `in`.gov.evtator.siwan.dutymonitor.data.api

data class DmLocation(
    val checkpointId: Int,
    val name: String,
    val processionName: String,
    val officerCount: Int
)
