/*
 * Holds an officer's id, name, designation, type, mobile and WhatsApp numbers, and status, all
 * non-null.
 */
package `in`.gov.evtator.siwan.dutymonitor.data.api

data class DmOfficer(
    val officerId: Int,
    val name: String,
    val designation: String,
    val officerType: String,
    val mobileNumber: String,
    val whatsAppNumber: String,
    val status: String
)
